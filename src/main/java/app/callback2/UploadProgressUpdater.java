/*
 * Runnable that opens the upload progress dialog, resets it to zero and takes wake locks before an
 * animation upload starts. Mode 0 labels it as a Bluetooth upload and counts items. Any other mode
 * labels it as a WiFi upload and shows the size in KB. It sets views, so it has to run on the UI
 * thread.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.SingleAddActivity;
import com.guangshen.beambox.R;

/**
 * 上传进度对话框初始化任务（0: 蓝牙动画上传, 其他: WiFi动画上传）
 */
public final class UploadProgressUpdater implements Runnable {
    public final int mode;
    public final SingleAddActivity activity;
    public final int total;

    public UploadProgressUpdater(SingleAddActivity activity, int total, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.total = total;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.showUploadDialog();
                activity.uploadTitleText.setText(activity.getString(R.string.toaster_tips_45));
                activity.progressBar.setProgress(0);
                // Here total is an item count; for example, 12 shows "0/12".
                activity.progressText.setText("0/" + total);
                // The flag passed to acquireWakeLocks is true only on this Bluetooth path.
                activity.acquireWakeLocks(true);
                Log.e("SingleAddActivity", "【DEBUG】 已获取WakeLock，已显示进度对话框，开始蓝牙动画上传");
                break;
            default:
                activity.showUploadDialog();
                activity.uploadTitleText.setText(activity.getString(R.string.toaster_tips_46));
                activity.progressBar.setProgress(0);
                // Here total is in bytes and is divided by 1024 with integer division; for
                // example, 5000 shows "0% (0/4 KB)".
                activity.progressText.setText("0% (0/" + total / 1024 + " KB)");
                activity.acquireWakeLocks(false);
                Log.e("SingleAddActivity", "【DEBUG】 已获取WakeLock，已显示进度对话框，开始WiFi动画上传");
                break;
        }
    }
}
