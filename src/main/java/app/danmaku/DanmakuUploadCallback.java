/*
 * Turns BLE transfer events into UI work on the upload activity reached through holder.target.
 * Progress goes through runOnUiThread in an n_2 task. Status posts DanmakuUploadRunnable kind 4,
 * and errors post ActivityRunnable kind 21 with the message, both on the activity's handler. The
 * remaining callbacks only log under one tag.
 */
package app.danmaku;

import android.util.Log;

import androidx.camera.core.processing.n_2;

import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;

import app.callback.ActivityRunnable;
import app.callback2.DanmakuUploadRunnable;
import app.events.Clock;

/**
 * BleManager's listener while the danmaku image is sent: progress fills the upload dialog, the
 * device's success status shows the finished state (and the dialog closes shortly after), an error
 * closes the dialog and shows the message. holder.target is the DanmakuUploadActivity.
 */
public final class DanmakuUploadCallback implements BleCallback {

    public final Clock holder;

    public DanmakuUploadCallback(Clock holder) {
        this.holder = holder;
    }

    /**
     * Casts on every call, so holder.target must be a DanmakuUploadActivity or a
     * ClassCastException follows.
     */
    private DanmakuUploadActivity activity() {
        return (DanmakuUploadActivity) holder.target;
    }

    @Override
    public void onProgress(int current, int total) {
        // The counts are passed unchanged to an n_2 task of kind 1, together with the holder.
        activity().runOnUiThread(new n_2(current, total, 1, holder));
    }

    @Override
    public void onStatus(byte status) {
        DanmakuUploadActivity activity = activity();
        // Cleared here, before the posted task runs, so the activity stops counting as uploading
        // as soon as the status arrives.
        activity.uploading = false;
        activity.handler.post(new DanmakuUploadRunnable(activity, 4));
    }

    @Override
    public void onError(String msg, byte status) {
        DanmakuUploadActivity activity = activity();
        activity.handler.post(new ActivityRunnable(activity, msg, 21));
    }

    /**
     * Data frames from the device are ignored while this listener is in place.
     */
    @Override
    public void onReceive(BleProtocolUtils.BleReceiveData data) {
    }

    @Override
    public void onLog(String msg) {
        // The log level follows the callback: debug for logs, info for messages, warning for
        // warnings.
        Log.d("DanmakuUpload", msg);
    }

    @Override
    public void onMessage(String msg) {
        Log.i("DanmakuUpload", msg);
    }

    @Override
    public void onWarning(String msg) {
        Log.w("DanmakuUpload", msg);
    }
}
