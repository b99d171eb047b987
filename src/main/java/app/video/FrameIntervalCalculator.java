/*
 * Spreads a duration evenly across frames.
 */
package app.video;

/** The delay between frames when a clip of a given length is shown as a given number of frames. */
public final class FrameIntervalCalculator {

    private FrameIntervalCalculator() {
    }

    /** durationMs spread evenly over frameCount frames, rounded, at least 1 ms. */
    public static int calculateInterval(int durationMs, int frameCount) {
        if (frameCount <= 0) {
            // No frames: the whole duration, still at least 1.
            return Math.max(1, durationMs);
        }
        // 1000 ms over 3 frames is 333.3, rounded to 333; 0 ms gives 1, never 0.
        return Math.max(1, Math.round((float) durationMs / frameCount));
    }
}
