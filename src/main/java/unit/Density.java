/*
 * Example: at density 2.5, toPx(16) gives 16 × 2.5 = 40 pixels.
 */
package unit;

/** The screen density that turns dp sizes into pixels. */
public interface Density {
    /** Pixels per dp. */
    float getDensity();

    /** The dp value in pixels. */
    default float toPx(float dp) {
        return dp * getDensity();
    }
}
