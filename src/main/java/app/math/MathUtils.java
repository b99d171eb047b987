/*
 * A static interpolation helper that returns whole numbers.
 */
package app.math;

/** Interpolation for animations. */
public final class MathUtils {
    private MathUtils() {
    }

    /** The value the fraction of the way from start to stop, rounded to whole pixels. */
    public static int lerp(int start, int stop, float fraction) {
        // lerp(10, 20, 0.25) is 10 + round(2.5) = 13; fraction 0 gives start and fraction 1 gives
        // stop.
        return start + Math.round(fraction * (stop - start));
    }
}
