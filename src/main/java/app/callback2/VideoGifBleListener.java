/*
 * Forwards BLE transfer events for VideoGifActivity to the UI thread. Progress counts go to one
 * runnable. Message, log, status and error events each post a VideoGifUiTask with its own mode
 * from 0 to 3, without passing the event payload. Warnings and received data are ignored.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;

public final class VideoGifBleListener implements BleCallback {
    public final VideoGifActivity activity;

    public VideoGifBleListener(VideoGifActivity activity) {
        this.activity = activity;
    }

    // 进度更新
    @Override
    public void onProgress(int current, int total) {
        // 切换到UI主线程执行进度更新
        Runnable runnable = new androidx.camera.core.processing.n_2( current, total,5,this);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onMessage(String msg) {
        // 切换到UI主线程处理
        Runnable runnable = new VideoGifUiTask(this,0);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onLog(String log) {
        // 切换到UI主线程处理
        Runnable runnable = new VideoGifUiTask(this,1);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onStatus(byte status) {
        // 切换到UI主线程处理
        Runnable runnable = new VideoGifUiTask(this,2);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onWarning(String warn) {}

    @Override
    public void onError(String error,byte status) {
        // 切换到UI主线程处理
        Runnable runnable = new VideoGifUiTask(this,3);
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onReceive(BleProtocolUtils.BleReceiveData data) {
    }
}
