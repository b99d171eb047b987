/*
 * Guards a downstream collector by comparing each emission's coroutine context with the one
 * recorded at construction.
 */
package core.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector that only lets values through when they are emitted from the coroutine context
 * the flow is collected in ([j]); a flow that emits from another coroutine fails.
 */
class w_2(@JvmField val collector: FlowCollector<Any?>, @JvmField val j: CoroutineContext) : FlowCollector<Any?> {
    /**
     * Counted once, since j never changes: this is the number each emission's fold must match.
     */
    private val collectContextSize = j.fold(0) { count, _ -> count + 1 }

    override suspend fun emit(value: Any?) {
        val emitContext = currentCoroutineContext()
        // The fold with FlowInvariantCheck must equal that count; otherwise check throws
        // IllegalStateException and the value never reaches the collector.
        val matched = emitContext.fold(0, FlowInvariantCheck(this))
        check(matched == collectContextSize) {
            "Flow invariant is violated:\n" +
                "\t\tFlow was collected in $j,\n" +
                "\t\tbut emission happened in $emitContext.\n" +
                "\t\tPlease refer to 'flow' documentation or use 'flowOn' instead"
        }
        collector.emit(value)
    }
}
