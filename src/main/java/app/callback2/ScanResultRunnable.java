/*
 * Carries one main-thread step from a background upload back to SingleAddActivity; what owner and
 * argument hold depends on kind. Every kind other than 18 is treated as the Wi-Fi request for the
 * composed image. Kind 18 ends the upload state before it shows the message. The Wi-Fi kind hands
 * its result back through the shared array rather than a return value.
 */
package app.callback2;

import android.graphics.Bitmap;

import com.example.nn20.activity.SingleAddActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * A step of the single-image upload run on the main thread, by kind:
 * <ul>
 * <li>18: a message from the Bluetooth transfer (owner SingleAddBleListener, argument the text): the
 * upload has ended, so the dialog closes, the locks are released and the message is shown;</li>
 * <li>20: the Wi-Fi upload task (owner WifiUploadTask, argument a one-slot Bitmap array) asks for the
 * composed image (photo, stickers, coating); the slot receives a copy the task may recycle.</li>
 * </ul>
 */
public final class ScanResultRunnable implements Runnable {
    public final Object owner;
    public final Object argument;
    public final int kind;

    public ScanResultRunnable(Object owner, Object argument, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                SingleAddActivity activity = ((SingleAddBleListener) owner).activity;
                // The flag is cleared before the dialog closes and the locks are released.
                activity.isUploading = false;
                activity.dismissUploadDialog();
                activity.releaseLocks();
                Toaster.show(activity.getString(R.string.screen_string_12) + "：" + argument);
                break;
            }
            default: {
                SingleAddActivity activity = ((WifiUploadTask) owner).activity;
                Bitmap[] slot = (Bitmap[]) argument;
                // Writing into slot 0 of the caller's array is how run hands the bitmap back to
                // the task that posted it.
                slot[0] = activity.composeBitmap();
                break;
            }
        }
    }
}
