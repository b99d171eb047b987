/*
 * Clamps playback positions into a video's length.
 */
package app.time;

/** Playback-time helpers of the crop screens. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * A seek position kept inside the video: never below 0 and, when the duration is known
     * (above 0), never past it.
     */
    public static int clampPosition(int positionMs, int durationMs) {
        // clampPosition(-50, 0) gives 0; clampPosition(9000, 8000) gives 8000; a duration of 0 or
        // less sets no upper bound.
        int position = Math.max(0, positionMs);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }
}
