/*
 * Immutable holder that exposes an Android Bitmap as an ActionHost.
 */
package app.media;

import android.graphics.Bitmap;

public final class BitmapImage implements ActionHost {
    public final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
