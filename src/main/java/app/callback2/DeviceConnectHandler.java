/*
 * Serves two callbacks for the device connection screen. A connection result closes the screen
 * only on success. An activity result restarts scanning when the launched page returned RESULT_OK,
 * and otherwise shows the unavailable state.
 */
package app.callback2;

import android.app.Activity;

import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.adapter.ResultCallback;

/**
 * 处理设备连接结果与页面返回结果
 */
public final class DeviceConnectHandler implements ResultCallback, androidx.activity.result.ActivityResultCallback {
    public final PollyConectDeviceActivity activity;

    public DeviceConnectHandler(PollyConectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String deviceName, boolean success) {
        // A failed connection is ignored here, so the screen stays open.
        if (success) {
            KLog.debug("设备已连接：" + deviceName);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // The cast assumes the launcher delivers an ActivityResult; any other object throws
        // ClassCastException.
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            activity.startScanning();
        } else {
            activity.getString(R.string.ble_string_1);
            activity.showUnavailable();
        }
    }
}
