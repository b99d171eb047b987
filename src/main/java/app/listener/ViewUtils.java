/*
 * Static helpers and a colour table for the colour-picker views.
 */
package app.listener;

import android.content.Context;

/** Sizes and colours shared by the colour-picker views. */
public final class ViewUtils {
    /** The hue wheel of the "any colour" circle: red through yellow, green, cyan, blue and magenta back to red. */
    public static final int[] GRADIENT_COLORS = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    private ViewUtils() {
    }

    /** The dp size in whole pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        // For example, density 2.75 turns 10 dp into 27.5, rounded to 28; 0 dp stays 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
