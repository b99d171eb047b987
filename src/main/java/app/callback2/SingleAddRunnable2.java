/*
 * Runnable posted to the single-image add screen's handler to wind down a Bluetooth upload. Action
 * 2 is success: if the upload dialog is still showing, it shows 100%, passes the image URI to
 * onUploadSuccess, and schedules action 3 after 1.5 s. Actions 0, 1 and the default close the
 * dialog and release locks, with action 0 doing so only while the dialog is showing. Actions 0, 1
 * and 2 also clear isUploading.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.SingleAddActivity;
import com.guangshen.beambox.R;

/**
 * 蓝牙上传结束后的弹框处理
 */
public final class SingleAddRunnable2 implements Runnable {

    public final int action;
    public final SingleAddBleListener host;

    public SingleAddRunnable2(SingleAddBleListener host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                SingleAddActivity activity = host.activity;
                activity.isUploading = false;
                // When the dialog is no longer showing, this action only clears the flag.
                if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
                    activity.dismissUploadDialog();
                    activity.releaseLocks();
                }
                break;
            }
            case 1: {
                SingleAddActivity failedActivity = host.activity;
                failedActivity.isUploading = false;
                failedActivity.dismissUploadDialog();
                failedActivity.releaseLocks();
                break;
            }
            case 2: {
                SingleAddActivity activity1 = host.activity;
                activity1.isUploading = false;
                if (activity1.uploadDialog != null && activity1.uploadDialog.isShowing()) {
                    activity1.uploadTitleText.setText(activity1.getString(R.string.toaster_tips_29));
                    activity1.progressBar.setProgress(100);
                    // Without an image URI the success is only logged as a warning and no history
                    // entry is added; the delayed close still runs.
                    if (activity1.imageUri != null) {
                        Log.i("SingleAddActivity", "蓝牙上传成功，准备添加到历史记录");
                        SingleAddActivity.onUploadSuccess(activity1, activity1.imageUri.toString());
                    } else {
                        Log.w("SingleAddActivity", "蓝牙上传成功但未找到croppedImageUri");
                    }

                    // Action 3 falls to the default branch, which closes the dialog and releases
                    // locks without touching isUploading.
                    activity1.mainHandler.postDelayed(new SingleAddRunnable2(host, 3), 1500L);
                }
                break;
            }
            default: {
                SingleAddActivity activity2 = host.activity;
                activity2.dismissUploadDialog();
                activity2.releaseLocks();
            }
        }
    }
}
