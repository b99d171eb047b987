/*
 * A dropWhile-style collector: it forwards nothing until step first returns false, then forwards
 * everything.
 */
package app.flow

import kotlin.jvm.internal.Ref

/**
 * Drops values while [step] holds, then passes every value on to [downstream]; [matched]
 * remembers that the first value failing the step has been seen.
 */
class StepCollector(
    private val matched: Ref.BooleanRef,
    private val downstream: FlowCollector,
    private val step: TransformStep,
) : FlowCollector {
    override suspend fun emit(value: Any?) {
        // Once set, step is no longer called. For example, step x < 3 over 1, 4, 2 forwards 4 and
        // 2.
        if (matched.element) {
            downstream.emit(value)
        } else if (!step(value)) {
            matched.element = true
            downstream.emit(value)
        }
    }
}
