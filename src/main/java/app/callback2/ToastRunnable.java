/*
 * Ends an image upload on the carousel screen for a MultiImageBleListener. Both types clear
 * isUploading, dismiss the upload dialog and release the wake locks. Each then shows a toast made
 * of a string resource, a colon and the given message.
 */
package app.callback2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class ToastRunnable implements Runnable {
    public final String message;
    public final int type;
    public final MultiImageBleListener owner;

    public ToastRunnable(MultiImageBleListener multiImageBleListener, String message, int type) {
        this.type = type;
        this.owner = multiImageBleListener;
        this.message = message;
    }

    @Override
    public final void run() {
        int toastType = this.type;
        String text = this.message;
        MultiImageBleListener multiImageBleListener = this.owner;
        // Type 0 prefixes the toast with toaster_tips_28 and any other type uses screen_string_12.
        // All other steps are identical, and the colon is the full-width character.
        switch (toastType) {
            case 0:
                MultiImageCarouselActivity multiImageCarouselActivity = multiImageBleListener.activity;
                multiImageCarouselActivity.isUploading = false;
                multiImageCarouselActivity.dismissUploadDialog();
                multiImageCarouselActivity.releaseWakeLocks();
                Toaster.show(multiImageCarouselActivity.getString(R.string.toaster_tips_28) + "：" + text);
                return;
            default:
                MultiImageCarouselActivity carouselActivity = multiImageBleListener.activity;
                carouselActivity.isUploading = false;
                carouselActivity.dismissUploadDialog();
                carouselActivity.releaseWakeLocks();
                Toaster.show(carouselActivity.getString(R.string.screen_string_12) + "：" + text);
                return;
        }
    }
}
