/*
 * Wraps ResourcesCompat.getFont, so callers pass a context and a res/font id and get a Typeface
 * back, loaded on the calling thread.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a font resource (res/font) for the account screens' titles.
 */
public final class FontUtils {

    private FontUtils() {
    }

    /** The typeface of the font resource, or null when it cannot be loaded. */
    public static Typeface getFont(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
