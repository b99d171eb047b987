/*
 * Callback interface that receives a Bitmap once it is ready.
 */
package app.cast;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
