/*
 * Ends a Bluetooth scan on BluetoothDeviceActivity and then shows its outcome. Types 0 and 1 stop
 * the scan and post a new instance of type 3 or type 2 to the UI thread. Those types show an error
 * text when the activity's devices list is empty, and the device list otherwise.
 */
package app.callback2;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.guangshen.beambox.R;

public final class BluetoothDeviceRunnable implements Runnable {
    public final int type;
    public final BluetoothDeviceActivity activity;

    public BluetoothDeviceRunnable(BluetoothDeviceActivity bluetoothDeviceActivity, int i) {
        this.type = i;
        this.activity = bluetoothDeviceActivity;
    }

    @Override
    public final void run() {
        BluetoothDeviceActivity bluetoothDeviceActivity = this.activity;
        switch (this.type) {
            case 0: {
                int flag = BluetoothDeviceActivity.FLAG_NONE;
                bluetoothDeviceActivity.stopScan();
                // Type 0 posts type 3, which lands in the default branch and behaves the same as
                // the type 2 posted by type 1.
                bluetoothDeviceActivity.runOnUiThread(new BluetoothDeviceRunnable(bluetoothDeviceActivity, 3));
                return;
            }
            case 1: {
                int flag = BluetoothDeviceActivity.FLAG_NONE;
                bluetoothDeviceActivity.stopScan();
                bluetoothDeviceActivity.runOnUiThread(new BluetoothDeviceRunnable(bluetoothDeviceActivity, 2));
                return;
            }
            case 2:
                // The empty test reads the list when this runs, after the scan has stopped, not
                // when the runnable was created.
                if (bluetoothDeviceActivity.devices.isEmpty()) {
                    bluetoothDeviceActivity.showError(bluetoothDeviceActivity.getString(R.string.ble_string_11));
                } else {
                    bluetoothDeviceActivity.showDeviceList();
                }
                return;
            default:
                if (bluetoothDeviceActivity.devices.isEmpty()) {
                    bluetoothDeviceActivity.showError(bluetoothDeviceActivity.getString(R.string.ble_string_11));
                } else {
                    bluetoothDeviceActivity.showDeviceList();
                }
                return;
        }
    }
}
