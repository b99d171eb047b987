/*
 * Forwards BLE transfer events for SingleAddActivity to the UI thread. Progress, log, message,
 * error and status events each post a runnable through runOnUiThread, while received data and
 * warnings are ignored. Message and error both build UploadFailureTask with the message, told
 * apart by type 0 and 1.
 */
package app.callback2;

import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;

public final class SingleAddListener implements BleCallback {
    public final SingleAddActivity activity;

    public SingleAddListener(SingleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress, int total) {
        this.activity.runOnUiThread(new androidx.camera.core.processing.n_2(progress, total, 3, this));
    }

    @Override
    public final void onReceive(BleProtocolUtils.BleReceiveData data) {
    }

    @Override
    public final void onLog(String message) {
        // The log text is not passed on. SingleAddUploadRunnable gets only this listener and type
        // 0, and status uses type 1.
        this.activity.runOnUiThread(new SingleAddUploadRunnable(this, 0));
    }

    @Override
    public final void onMessage(String message) {
        this.activity.runOnUiThread(new UploadFailureTask(this, message, 0));
    }

    @Override
    public final void onError(String message, byte code) {
        // The error code byte is dropped; only the message reaches the UI task.
        this.activity.runOnUiThread(new UploadFailureTask(this, message, 1));
    }

    @Override
    public final void onStatus(byte status) {
        this.activity.runOnUiThread(new SingleAddUploadRunnable(this, 1));
    }

    @Override
    public final void onWarning(String message) {
    }
}
