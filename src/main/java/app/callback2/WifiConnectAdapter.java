/*
 * Forwards WifiConnectHelper events to WiFiDeviceActivity on its UI thread: a connection posts
 * DispatchRunnable with the SSID and mode 8, and an error posts ToastTask with the error text and
 * mode 2.
 */
package app.callback2;

import app.healthconnect.ToastTask;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.utils.WifiConnectHelper;

public final class WifiConnectAdapter implements WifiConnectHelper.WifiConnectionListener {
    public final WiFiDeviceActivity activity;
    public final String ssid;

    public WifiConnectAdapter(WiFiDeviceActivity activity, String str) {
        this.activity = activity;
        this.ssid = str;
    }

    @Override
    public final void onConnected() {
        activity.runOnUiThread(new DispatchRunnable(this, ssid, 8));
    }

    @Override
    public final void onError(String str) {
        activity.runOnUiThread(new ToastTask(str, 2));
    }

}
