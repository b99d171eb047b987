/*
 * Finishes a delayed step of the Wi-Fi scan screen. Mode 3 checks that Wi-Fi is now on; if not, it
 * tells the user and re-enables the scan button, otherwise it hands over to WifiScanCheckRunnable
 * mode 6. Every other mode just starts the scan.
 */
package app.callback2;

import android.widget.Toast;

import com.example.nn20.activity.WifiScanActivity;

/**
 * Runs 2 s after a Wi-Fi dialog button of the scan screen. 3: Wi-Fi was just switched on: the scan
 * preconditions are checked again (Wi-Fi, then location) before scanning; 0: the scan starts.
 */
public final class WifiEnableRunnable implements Runnable {
    public final WifiScanActivity activity;
    public final int mode;

    public WifiEnableRunnable(WifiScanActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 3:
                if (!activity.wifiManager.isWifiEnabled()) {
                    Toast.makeText(activity, "WiFi未开启，请在系统设置中开启", Toast.LENGTH_SHORT).show();
                    activity.scanButton.setEnabled(true);
                    return;
                }
                // Run directly on this thread, not posted.
                new WifiScanCheckRunnable(activity, 6).run();
                break;
            default:
                activity.startWifiScan();
                break;
        }
    }
}
