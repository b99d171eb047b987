/*
 * Starts a device scan from the connect screen's buttons, with the action code chosen at
 * construction. Codes 0 and 1 scan directly, while any other code first hides pollyButton and then
 * starts the scan.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PollyConectDeviceActivity;

public final class PollyConnectClickListener implements View.OnClickListener {
    public final int action;
    public final PollyConectDeviceActivity activity;

    public PollyConnectClickListener(PollyConectDeviceActivity activity, int action){
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view){
        switch (action){
            case 0:
                int i = PollyConectDeviceActivity.DEFAULT_START_TYPE;
                activity.startScanning();
                break;
            case 1:
                int i2 = PollyConectDeviceActivity.DEFAULT_START_TYPE;
                activity.startScanning();
                break;
            default:
                //刷新扫描
                activity.pollyButton.setVisibility(View.GONE);
                activity.startScanning();
                break;
        }

    }
}
