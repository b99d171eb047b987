/*
 * Handles two results for the Bluetooth device screen. An activity result starts scanning on
 * RESULT_OK and otherwise shows an error string, while the granted flag from a second result
 * closes the screen.
 */
package app.callback2;

import android.app.Activity;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.guangshen.beambox.R;

import app.adapter.ResultCallback;

public final class BluetoothDeviceListener implements ResultCallback, androidx.activity.result.ActivityResultCallback {
    public final BluetoothDeviceActivity activity;

    public BluetoothDeviceListener(BluetoothDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o1) {
        androidx.activity.result.ActivityResult res = (androidx.activity.result.ActivityResult)o1;
        BluetoothDeviceActivity bluetoothDeviceActivity = this.activity;
        // Any code other than RESULT_OK, cancellation included, takes the error path, and no scan
        // begins.
        if (res.getResultCode() == Activity.RESULT_OK) {
            bluetoothDeviceActivity.startScan();
        } else {
            bluetoothDeviceActivity.showError(bluetoothDeviceActivity.getString(R.string.ble_string_1));
        }
    }

    @Override
    public void onResult(String result, boolean granted) {
        if (granted) {
            activity.finish();
        }
    }
}
