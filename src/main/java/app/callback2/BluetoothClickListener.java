/*
 * Sends a click on the Bluetooth device screen to one of two activity actions. The action code is
 * fixed at construction, so one listener class can serve several buttons.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.BluetoothDeviceActivity;

public final class BluetoothClickListener implements View.OnClickListener {
    public final int action;
    public final BluetoothDeviceActivity activity;

    public BluetoothClickListener(BluetoothDeviceActivity activity,  int action) {
        this.action = action;
        this.activity =  activity;
    }


    @Override
    public final void onClick(View view) {
        int action = this.action;
        BluetoothDeviceActivity activity = this.activity;
        // Code 1 closes the screen; code 0 and every other code start a scan, so an unknown code
        // falls back to scanning.
        switch (action) {
            case 0:
                activity.startScan();
                break;
            case 1:
                activity.finish();
                break;
            default:
                activity.startScan();
                break;
        }

    }
}
