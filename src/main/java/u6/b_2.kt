/*
 * trySend doesn't suspend or throw: a full or closed channel simply drops the state.
 */
package u6

import kotlinx.coroutines.channels.ProducerScope

/** Passes each state of [controller]'s tracker into [scope]'s channel. */
class b_2(@JvmField val controller: c_2, @JvmField val scope: ProducerScope<Any?>) {
    fun a(state: Any?) {
        scope.trySend(state)
    }
}
