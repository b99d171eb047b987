/*
 * Cleans up after a failed Bluetooth animation upload on SingleAddActivity and logs the cause.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.SingleAddActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * Mode 0 marks a connection failure and also shows a toast combining a localized message with the
 * reason; other modes only log. Both modes clear isUploading, dismiss the upload dialog and
 * release locks, in that order.
 */
public final class UploadFailureTask implements Runnable {
    public final int mode;
    public final SingleAddListener owner;
    public final String message;

    public UploadFailureTask(SingleAddListener listener, String str, int i) {
        this.mode = i;
        this.owner = listener;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.message;
        int i = this.mode;
        final SingleAddListener listener = this.owner;
        switch (i) {
            case 0:
                listener.activity.isUploading = false;
                listener.activity.dismissUploadDialog();
                listener.activity.releaseLocks();
                Log.e("SingleAddActivity", "【DEBUG】 蓝牙动画上传失败：连接失败 - " + str);
                Toaster.show(listener.activity.getString(R.string.screen_string_12) + "：" + str);
                break;
            default:
                listener.activity.isUploading = false;
                listener.activity.dismissUploadDialog();
                listener.activity.releaseLocks();
                Log.e("SingleAddActivity", "【DEBUG】 蓝牙动画数据上传失败：" + str);
                break;
        }
    }
}
