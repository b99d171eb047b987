/*
 * Passes WifiConnectHelper results to WifiScanActivity's UI thread, each wrapped in a
 * WifiConnectResultRunnable. Mode 0 carries the SSID on success and mode 1 the error text on
 * failure.
 */
package app.callback2;

import com.example.nn20.activity.WifiScanActivity;
import com.example.nn20.utils.WifiConnectHelper;

public final class WifiConnectListener implements WifiConnectHelper.WifiConnectionListener
{
    public final WifiScanActivity activity;
    public final String ssid;

    public WifiConnectListener(WifiScanActivity activity, String str) {
        this.activity = activity;
        this.ssid = str;
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(new WifiConnectResultRunnable(this, error, 1));
    }

    @Override
    public void onConnected() {
        activity.runOnUiThread(new WifiConnectResultRunnable(this, ssid, 0));
    }
}
