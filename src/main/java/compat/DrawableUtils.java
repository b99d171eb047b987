/*
 * Wraps ContextCompat.getDrawable so that drawables come from one helper, resolved against the
 * context's theme.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Drawables read from a Context the same way on every Android version (ContextCompat).
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** A new drawable of the resource in the context's theme, or null when there is none. */
    public static Drawable getDrawable(Context context, int drawableRes) {
        // Throws Resources.NotFoundException when the id does not exist.
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
