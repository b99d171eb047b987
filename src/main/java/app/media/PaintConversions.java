/*
 * Maps the app's colour longs and numbered blend modes onto Android graphics types. toColorInt
 * takes a shortcut for sRGB colours and sends every other colour space to the platform.
 * toPorterDuffMode is a plain switch that falls back to SrcOver.
 */
package app.media;

import android.graphics.PorterDuff;

/**
 * Conversions of the drawing values to the platform's: colours packed as colour longs (the
 * platform's android.graphics.Color long format) and blend modes numbered 0 Clear, 1 Src, 2 Dst,
 * 3 SrcOver, 4 DstOver, 5 SrcIn, 6 DstIn, 7 SrcOut, 8 DstOut, 9 SrcAtop, 10 DstAtop, 11 Xor,
 * 12 Plus, 13 Modulate, 14 Screen, 15 Overlay, 16 Darken, 17 Lighten, 18 ColorDodge,
 * 19 ColorBurn, 20 HardLight, 21 SoftLight, 22 Difference, 23 Exclusion, 24 Multiply, 25 Hue,
 * 26 Saturation, 27 Color, 28 Luminosity.
 */
public final class PaintConversions {
    private PaintConversions() {
    }

    /** The colour as an sRGB ARGB int. */
    public static int toColorInt(long color) {
        // An sRGB colour keeps its ARGB int in the high 32 bits (colour space id 0 in the low 6).
        if ((color & 0x3fL) == 0) {
            // The cast keeps exactly the shifted-down high 32 bits, so 0xFFFF8800_00000000 becomes
            // the int 0xFFFF8800.
            return (int) (color >>> 32);
        }
        // Colours in any other space go through the platform, which converts them to sRGB before
        // packing them as ARGB.
        return android.graphics.Color.toArgb(color);
    }

    /** The Porter-Duff mode of a blend mode; modes Porter-Duff has no equal for draw as SrcOver. */
    public static PorterDuff.Mode toPorterDuffMode(int blendMode) {
        // Only modes 0 to 17 get a PorterDuff mode here. Mode 3 is SrcOver itself, so it falls to
        // the default, as do 18 to 28 and any out-of-range number.
        switch (blendMode) {
            case 0: return PorterDuff.Mode.CLEAR;
            case 1: return PorterDuff.Mode.SRC;
            case 2: return PorterDuff.Mode.DST;
            case 4: return PorterDuff.Mode.DST_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 6: return PorterDuff.Mode.DST_IN;
            case 7: return PorterDuff.Mode.SRC_OUT;
            case 8: return PorterDuff.Mode.DST_OUT;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 10: return PorterDuff.Mode.DST_ATOP;
            case 11: return PorterDuff.Mode.XOR;
            // Plus adds the two colours, and PorterDuff calls that ADD.
            case 12: return PorterDuff.Mode.ADD;
            // Modulate multiplies source by destination, which is PorterDuff's MULTIPLY.
            case 13: return PorterDuff.Mode.MULTIPLY;
            case 14: return PorterDuff.Mode.SCREEN;
            case 15: return PorterDuff.Mode.OVERLAY;
            case 16: return PorterDuff.Mode.DARKEN;
            case 17: return PorterDuff.Mode.LIGHTEN;
            default: return PorterDuff.Mode.SRC_OVER;
        }
    }
}
