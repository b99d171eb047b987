/*
 * Keeps the latest artwork delivered for a cast device and logs each delivery with its request id.
 */
package app.cast;

import android.graphics.Bitmap;

import castclient.CastLogger;

/**
 * Loads the artwork shown on a cast device; the picture (already fitted to 16:9) arrives through
 * onImageLoaded with its request id.
 */
public class CastImageLoader {
    public static final CastLogger logger = new CastLogger("CastImageLoader");

    /**
     * Replaced on every delivery, even by null after a failed load, so it holds the latest result
     * rather than the latest success.
     */
    public Bitmap image;

    public void onImageLoaded(int requestId, Bitmap bitmap) {
        image = bitmap;
        logger.d("image " + requestId + (bitmap == null ? " failed" : " loaded"));
    }
}
