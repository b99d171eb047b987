/*
 * Loops over the scope's events, skipping every action except up and cancel, so moves and extra
 * pointers never end the wait; it suspends until one of the two arrives.
 */
package a0

import android.view.MotionEvent
import l1.o_2

/** Waits for the end of a press in [scope]: true when the pointer went up, false when cancelled. */
class f_2(@JvmField val scope: o_2) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        while (true) {
            when (scope.awaitEvent().actionMasked) {
                MotionEvent.ACTION_UP -> return true
                MotionEvent.ACTION_CANCEL -> return false
            }
        }
    }
}
