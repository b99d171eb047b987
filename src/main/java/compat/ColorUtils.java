/*
 * Static wrappers that forward to ContextCompat, so callers get theme-aware colours and typed
 * system services through one class.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/**
 * Colours (and system services) read from a Context the same way on every Android version
 * (ContextCompat).
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour of the resource, as 0xAARRGGBB, in the context's theme. */
    public static int getColor(Context context, int colorRes) {
        // Throws Resources.NotFoundException for an id that does not exist.
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        // May return null when the resource cannot be resolved, so callers must check.
        return ContextCompat.getColorStateList(context, colorRes);
    }

    /** The system service of that class (ConnectivityManager, WifiManager ...), or null. */
    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return ContextCompat.getSystemService(context, serviceClass);
    }
}
