/*
 * BLE callback for one SingleAddActivity upload, bound to the type byte given at construction.
 * Status and error events whose type matches that byte or equals 5 are logged and posted to the UI
 * thread as SingleAddRunnable2 modes 2 and 1. Log events post mode 0, messages post a
 * ScanResultRunnable with mode 18, and progress is passed on with mode 4.
 */
package app.callback2;

import android.util.Log;

import androidx.camera.core.processing.n_2;

import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.wifitransfer.manager.BleCallback;
import com.example.nn20.utils.KLog;

/**
 * BLE 监听器实现
 */
public final class SingleAddBleListener implements BleCallback {
    public final SingleAddActivity activity;
    public final byte bleType;

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onProgress(int i, int i2) {
        n_2 progressTask = new n_2(i, i2, 4, this);
        this.activity.runOnUiThread(progressTask);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onReceive(BleProtocolUtils.BleReceiveData bleReceiveData) {
        // Received device data is only logged; the activity is not notified.
        Log.d("SingleAddActivity", "收到设备数据：" + bleReceiveData.getDataJson());
    }

    public SingleAddBleListener(SingleAddActivity singleAddActivity, byte b) {
        this.activity = singleAddActivity;
        this.bleType = b;
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onMessage(String str) {
        ScanResultRunnable scanResultRunnable = new ScanResultRunnable(this, str, 18);
        this.activity.runOnUiThread(scanResultRunnable);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onStatus(byte b) {
        // 只处理本次上传的类型或类型 5
        if (b != this.bleType && b != 5) {
            return;
        }
        // Any status byte that passes the filter is logged as a success; with bleType 0x03, status
        // 0x03 or 0x05 reaches here while 0x04 is dropped. %02X adds 256 to a negative byte, so -1
        // prints as 0xFF.
        KLog.log(3, "SingleAddActivity", "蓝牙上传成功！type=".concat(String.format("0x%02X", Byte.valueOf(b))));
        SingleAddRunnable2 runnable = new SingleAddRunnable2(this, 2);
        this.activity.runOnUiThread(runnable);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onLog(String str) {
        SingleAddRunnable2 runnable = new SingleAddRunnable2(this, 0);
        this.activity.runOnUiThread(runnable);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onError(String str, byte b) {
        // This is the same type filter as in onStatus, so errors for other upload types are
        // ignored.
        if (b != this.bleType && b != 5) {
            return;
        }
        KLog.log(5, "SingleAddActivity", "蓝牙上传失败: " + str + " (type=" + String.format("0x%02X", Byte.valueOf(b)) + ")");
        KLog.log(5, "SingleAddActivity", "【重要】上传失败，NOT 添加历史记录");
        SingleAddRunnable2 runnable = new SingleAddRunnable2(this, 1);
        this.activity.runOnUiThread(runnable);
    }

    @Override // com.example.wifitransfer.manager.BleCallback
    public final void onWarning(String str) {
    }
}
