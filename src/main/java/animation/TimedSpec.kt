/*
 * Works out a tween's value and velocity from a play time in nanoseconds, with time clamped to the
 * duration.
 */
package animation

/**
 * A tween of [durationMillis]: the value moves from its start to its target along [easing]; the
 * velocity is the change over the last millisecond, per second.
 */
class TimedSpec(@JvmField val durationMillis: Int, @JvmField val easing: EasingCurve) {

    fun getValue(playTimeNanos: Long, initialValue: Float, targetValue: Float): Float {
        // Play time is cut to whole milliseconds and held between 0 and durationMillis, so times
        // before the start or past the end give the value at that edge.
        val playTimeMillis = (playTimeNanos / 1_000_000L).coerceIn(0L, durationMillis.toLong())
        // A zero duration jumps straight to the end and avoids a division by zero.
        val fraction = if (durationMillis == 0) 1f else playTimeMillis.toFloat() / durationMillis
        val eased = easing.transform(fraction.coerceIn(0f, 1f))
        return initialValue + (targetValue - initialValue) * eased
    }

    fun getVelocity(playTimeNanos: Long, initialValue: Float, targetValue: Float): Float {
        val playTimeMillis = (playTimeNanos / 1_000_000L).coerceIn(0L, durationMillis.toLong())
        // At time 0 there is no earlier sample, so the velocity is 0; this also covers a zero
        // duration.
        if (playTimeMillis == 0L) return 0f
        // A backward difference over one millisecond, scaled to one second; for example, a value
        // that moves from 10.0 to 10.5 in that millisecond gives 500.
        val now = getValue(playTimeMillis * 1_000_000L, initialValue, targetValue)
        val before = getValue((playTimeMillis - 1) * 1_000_000L, initialValue, targetValue)
        return (now - before) * 1000f
    }
}
