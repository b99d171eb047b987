/*
 * An endless loop suspends on the scope's next event and ignores everything until a down. It then
 * reports the press with the down's coordinates and suspends in awaitRelease, so one gesture is
 * handled fully before another down is looked at; a cancelled release skips onTap and the loop
 * starts over.
 */
package a0

import android.view.MotionEvent
import app.interaction.PressStart
import kotlinx.coroutines.CoroutineScope
import l1.o_2

/**
 * Detects taps in [scope]'s touch events, one gesture after another: a pointer going down is a
 * press ([onPress]); when it then goes up (per [awaitRelease]) the gesture is a tap ([onTap]).
 */
class n_2(
    @JvmField val scope: o_2,
    @JvmField val onPress: suspend (PressStart) -> Unit,
    @JvmField val onTap: () -> Unit,
    @JvmField val awaitRelease: suspend () -> Boolean,
    @JvmField val unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        while (true) {
            val down = scope.awaitEvent()
            if (down.actionMasked != MotionEvent.ACTION_DOWN) continue
            onPress(PressStart(down.x, down.y))
            if (awaitRelease()) {
                onTap()
            }
        }
    }
}
