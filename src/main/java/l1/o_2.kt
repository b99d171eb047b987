/*
 * Buffers touch events in an unbounded channel, so dispatch never waits. A coroutine takes the
 * events one at a time, in arrival order, with awaitEvent.
 */
package l1

import android.view.MotionEvent
import kotlinx.coroutines.channels.Channel

/** The touch events of one component, handed to its gesture detection in order. */
class o_2 {
    private val events = Channel<MotionEvent>(Channel.UNLIMITED)

    /** Passes a touch event of the component on (a copy: the caller may recycle its event). */
    fun dispatch(event: MotionEvent) {
        events.trySend(MotionEvent.obtain(event))
    }

    suspend fun awaitEvent(): MotionEvent = events.receive()
}
