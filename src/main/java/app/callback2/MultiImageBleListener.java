/*
 * BLE callback for MultiImageCarouselActivity that relays device events onto the UI thread by
 * posting small runnables tagged with a mode number. onReceive and onWarning discard their input.
 */
package app.callback2;

import androidx.camera.core.processing.n_2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;

public final class MultiImageBleListener implements BleCallback {
    public final MultiImageCarouselActivity activity;

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onProgress(int i, int i2) {
        // Both progress counts are passed on with mode 2 and this listener, and run on the UI
        // thread.
        n_2 progressTask = new n_2(i, i2, 2, this);
        this.activity.runOnUiThread(progressTask);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onReceive(BleProtocolUtils.BleReceiveData bleReceiveData) {
    }

    public MultiImageBleListener(MultiImageCarouselActivity multiImageCarouselActivity) {
        this.activity = multiImageCarouselActivity;
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onMessage(String str) {
        // The message text goes to ToastRunnable with mode 1; onError uses the same class with
        // mode 0.
        this.activity.runOnUiThread(new ToastRunnable(this, str, 1));
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onStatus(byte b) {
        // Only the mode is passed, so the status byte is dropped; onLog likewise drops its text
        // and uses mode 1.
        this.activity.runOnUiThread(new MultiImageCarouselRunnable(this, 0));
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onLog(String str) {
        this.activity.runOnUiThread(new MultiImageCarouselRunnable(this, 1));
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onError(String str, byte b) {
        this.activity.runOnUiThread(new ToastRunnable(this, str, 0));
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onWarning(String str) {
    }
}
