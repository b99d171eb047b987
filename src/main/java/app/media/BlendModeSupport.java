/*
 * Maps a blend mode number to a platform BlendMode and sets it on a Paint, through one shared
 * instance.
 */
package app.media;

import android.graphics.BlendMode;
import android.graphics.Paint;

/** Sets a paint's blend mode with the platform BlendMode (API 29 and up). */
public final class BlendModeSupport {
    public static final BlendModeSupport INSTANCE = new BlendModeSupport();

    /**
     * The array index is the blend mode number, so the order matters: 0 is CLEAR, 3 is SRC_OVER,
     * 24 is MULTIPLY and 28 is LUMINOSITY.
     */
    private static final BlendMode[] MODES = {
            BlendMode.CLEAR, BlendMode.SRC, BlendMode.DST, BlendMode.SRC_OVER, BlendMode.DST_OVER,
            BlendMode.SRC_IN, BlendMode.DST_IN, BlendMode.SRC_OUT, BlendMode.DST_OUT, BlendMode.SRC_ATOP,
            BlendMode.DST_ATOP, BlendMode.XOR, BlendMode.PLUS, BlendMode.MODULATE, BlendMode.SCREEN,
            BlendMode.OVERLAY, BlendMode.DARKEN, BlendMode.LIGHTEN, BlendMode.COLOR_DODGE, BlendMode.COLOR_BURN,
            BlendMode.HARD_LIGHT, BlendMode.SOFT_LIGHT, BlendMode.DIFFERENCE, BlendMode.EXCLUSION,
            BlendMode.MULTIPLY, BlendMode.HUE, BlendMode.SATURATION, BlendMode.COLOR, BlendMode.LUMINOSITY
    };

    private BlendModeSupport() {
    }

    /** Blend mode numbers as in PaintConversions; an unknown number draws as SrcOver. */
    public void apply(Paint paint, int blendMode) {
        // Numbers outside 0 to 28, such as -1 or 29, fall back to SRC_OVER rather than throwing.
        paint.setBlendMode(blendMode >= 0 && blendMode < MODES.length ? MODES[blendMode] : BlendMode.SRC_OVER);
    }
}
