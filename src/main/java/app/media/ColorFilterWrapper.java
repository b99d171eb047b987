/*
 * Holds one platform ColorFilter in a final field, for passing it along with a PaintSettings.
 */
package app.media;

import android.graphics.ColorFilter;

/** A colour filter for a PaintSettings, holding the platform filter it applies. */
public final class ColorFilterWrapper {
    public final ColorFilter filter;

    public ColorFilterWrapper(ColorFilter filter) {
        this.filter = filter;
    }
}
