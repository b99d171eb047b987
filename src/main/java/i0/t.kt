/*
 * Steps a volatile float toward a target in nominal 16 ms frames, with the curve given by the
 * spec's easing.
 */
package i0

import kotlinx.coroutines.delay
import y.f_2

/** A float that animates towards a target, one frame (16 ms) at a time. */
class t(initial: Float) {
    @Volatile
    var value: Float = initial
        private set

    suspend fun animateTo(target: Float, spec: f_2) {
        val start = value
        // A duration of 40 gives fractions 0.4, 0.8 and then 1, since 48 ms is capped. A duration
        // of zero or less skips the loop and jumps straight to the target.
        val duration = spec.durationMillis.coerceAtLeast(0)
        var elapsed = 0
        while (elapsed < duration) {
            delay(FRAME_MILLIS)
            elapsed += FRAME_MILLIS.toInt()
            val fraction = (elapsed.toFloat() / duration).coerceAtMost(1f)
            value = start + (target - start) * spec.easing.transform(fraction)
        }
        value = target
    }

    companion object {
        private const val FRAME_MILLIS = 16L

        /** Animates [animatable] to [target] as [spec] says. */
        @JvmStatic
        suspend fun a(animatable: t, target: Float, spec: f_2) = animatable.animateTo(target, spec)
    }
}
