// Stand-in for the auto-scroll helper's clamped scroller (androidx.core.widget.AutoScrollHelper.ClampedScroller is
// private): the ramp of the scroll speed that TaskRunnable kind 18 reads each frame.
package p3;

public class g_2 {
    /** Ramp-up time in ms. */
    public int rampUp = 500;
    /** Effective ramp-down time in ms. */
    public int i = 500;
    /** Start time, time of the previous frame, stop time (-1 while running), in ms. */
    public long e;
    public long f;
    public long g = -1L;
    /** The value at the moment the scroll was stopped. */
    public float h;
    /** The target speed, in px per ms (negative scrolls up). */
    public float d;

    /** The ramp value at the given time: rising to 0.5 over rampUp, then after a stop falling over i. */
    public float a(long currentTime) {
        if (currentTime < e) {
            return 0.0f;
        }
        if (g < 0 || currentTime < g) {
            return 0.5f * constrain((currentTime - e) / (float) rampUp);
        }
        return (1.0f - h) + h * constrain((currentTime - g) / (float) i);
    }

    private static float constrain(float value) {
        return value < 0.0f ? 0.0f : Math.min(value, 1.0f);
    }
}
