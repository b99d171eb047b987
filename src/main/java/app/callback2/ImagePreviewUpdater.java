/*
 * Runnable that sets the activity's lastPhotoView to an image URI. Both modes do nothing when
 * lastPhotoView is null, and both log, rather than rethrow, any exception from setImageURI.
 */
package app.callback2;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.example.nn20.activity.CameraStreamActivity;

// 更新照片预览
public final class ImagePreviewUpdater implements Runnable {
    public final int mode;
    public final CameraStreamActivity activity;
    public final Uri uri;

    public ImagePreviewUpdater(CameraStreamActivity activity, Uri uri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            // Mode 0 skips the update entirely when the URI is null, which keeps the current
            // preview.
            case 0:
                CameraStreamActivity activity = this.activity;
                Uri uri = this.uri;
                int initFlag = CameraStreamActivity.INIT_FLAG;
                if (uri != null) {
                    ImageView photoView = activity.lastPhotoView;
                    if (photoView != null) {
                        // setImageURI loads the image within the call itself, so an unreadable URI
                        // fails right here and is only logged.
                        try {
                            photoView.setImageURI(uri);
                            return;
                        } catch (Exception e) {
                            Log.e("CameraStreamActivity", "更新照片预览失败", e);
                            return;
                        }
                    }
                }
                return;
            // Any other mode passes the URI through unchecked; an ImageView given a null URI
            // clears its image instead of keeping it.
            default:
                CameraStreamActivity activity2 = this.activity;
                Uri uri2 = this.uri;
                int defaultFlag = CameraStreamActivity.INIT_FLAG;
                ImageView photoView2 = activity2.lastPhotoView;
                if (photoView2 != null) {
                    try {
                        photoView2.setImageURI(uri2);
                        return;
                    } catch (Exception e) {
                        Log.e("CameraStreamActivity", "更新照片预览失败", e);
                        return;
                    }
                }
                return;
        }
    }
}
