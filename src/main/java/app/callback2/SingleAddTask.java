/*
 * Updates SingleAddActivity's upload dialog on behalf of a WifiUploadTask, which supplies the
 * activity. Modes 0, 1 and 2 call acquireWakeLocks with false, reset the upload state, show the
 * dialog and set its title; mode 0 uses one string, while modes 1 and 2 share another. Any other
 * mode only dismisses the dialog.
 */
package app.callback2;

import com.example.nn20.activity.SingleAddActivity;
import com.guangshen.beambox.R;

public final class SingleAddTask implements Runnable {
    public final int mode;

    public SingleAddTask(WifiUploadTask wifiUploadTask, int i) {
        this.mode = i;
        this.holder = wifiUploadTask;
    }

    public final WifiUploadTask holder;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SingleAddActivity activity = holder.activity;
                int DEFAULT_START_TYPE = SingleAddActivity.DEFAULT_START_TYPE;
                // The three title modes keep the same order: wake-lock call, reset, show, then
                // title.
                activity.acquireWakeLocks(false);
                activity.resetUploadState();
                activity.showUploadDialog();
                activity.uploadTitleText.setText(activity.getString(R.string.toaster_tips_44));
                return;
            case 1:
                SingleAddActivity activity2 = holder.activity;
                int i = SingleAddActivity.DEFAULT_START_TYPE;
                activity2.acquireWakeLocks(false);
                activity2.resetUploadState();
                activity2.showUploadDialog();
                activity2.uploadTitleText.setText(activity2.getString(R.string.toaster_tips_16));
                return;
            case 2:
                SingleAddActivity activity3 = holder.activity;
                int i2 = SingleAddActivity.DEFAULT_START_TYPE;
                activity3.acquireWakeLocks(false);
                activity3.resetUploadState();
                activity3.showUploadDialog();
                activity3.uploadTitleText.setText(activity3.getString(R.string.toaster_tips_16));
                return;
            // Every mode above 2 lands here and leaves the wake locks and the upload state
            // untouched.
            default:
                SingleAddActivity activity4 = holder.activity;
                int i3 = SingleAddActivity.DEFAULT_START_TYPE;
                activity4.dismissUploadDialog();
                return;
        }
    }
}
