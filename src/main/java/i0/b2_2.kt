/*
 * Holds a state flow that starts at Idle; cancel only sets ShutDown, which collectors of r then
 * observe.
 */
package i0

import kotlinx.coroutines.flow.MutableStateFlow

/** Runs a view's compositions; [r] is its state, ShutDown once it was cancelled. */
class b2_2 {
    enum class State { ShutDown, ShuttingDown, Inactive, Idle, PendingWork }

    @JvmField
    val r = MutableStateFlow(State.Idle)

    fun cancel() {
        r.value = State.ShutDown
    }
}
