package app.bridge

import app.flow.Flow
import app.flow.FlowCollector
import app.flow.SourceFlow
import app.flow.StepCollector
import app.flow.TransformStep
import app.flow.internal.MergedFlow

import kotlin.jvm.internal.Ref

class FlowTransformer(val first: Flow, val second: Any?, val kind: Int) :
    Flow {
    override suspend fun collect(collector: FlowCollector) {
        when (kind) {
            // Kind 0 wraps the collector so that only the first h_2 of each emitted layout reaches
            // it.
            0 -> (first as SourceFlow).collect(SuspendCollector(collector, second as LayoutExecutorHolder, 0))
            else -> {
                // A new state is made on each collect call, so separate collections never share it.
                val state = Ref.BooleanRef()
                (first as MergedFlow).collect(StepCollector(state, collector, second as TransformStep))
            }
        }
    }
}
