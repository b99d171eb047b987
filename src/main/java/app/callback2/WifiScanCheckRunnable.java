/*
 * Runs one step of the Wi-Fi scan flow on WifiScanActivity, selected by mode. Modes 0 and 3 show
 * the scanning state, 2 and 4 start a scan, and 5 checks the location permission. Mode 1 handles a
 * scan timeout: it retries until retryCount reaches 4, then falls back to cached results. Any
 * other mode checks that Wi-Fi and location services are both on, shows a dialog for the first one
 * that is off, and otherwise starts the scan.
 */
package app.callback2;

import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.nn20.activity.WifiScanActivity;

// ==================== WifiScanCheckRunnable ====================
public final class WifiScanCheckRunnable implements Runnable {
    public final int mode;
    public final WifiScanActivity activity;

    public WifiScanCheckRunnable(WifiScanActivity wifiScanActivity, int i) {
        this.mode = i;
        this.activity = wifiScanActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.showScanning();
                return;
            }
            case 1: {
                WifiScanActivity wifiScanActivity = activity;
                Log.e("WifiScan", "扫描超时");
                // retry a few times before falling back to cached results
                if (wifiScanActivity.retryCount < 4) {
                    // With retryCount starting at 0, timeouts at 0 through 3 each retry, so at
                    // most four retries happen before the fifth timeout loads cached results;
                    // nothing here resets the count.
                    wifiScanActivity.retryCount++;
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(wifiScanActivity, "扫描超时，正在重试...", 0).show();
                    // The retry posts mode 4 (start scan) after 1500 ms; the no-argument Handler
                    // binds to the current thread's Looper, so this must run on a thread that has
                    // one.
                    new Handler().postDelayed(new WifiScanCheckRunnable(wifiScanActivity, 4), 1500);
                    return;
                }
                wifiScanActivity.loadCachedScanResults();
                return;
            }
            case 2: {
                activity.startWifiScan();
                return;
            }
            case 3: {
                activity.showScanning();
                return;
            }
            case 4: {
                activity.startWifiScan();
                return;
            }
            case 5: {
                activity.checkLocationPermission();
                return;
            }
            default: {
                WifiScanActivity wifiScanActivity2 = activity;
                // Wi-Fi is checked first, so when both are off only the Wi-Fi dialog appears.
                if (!wifiScanActivity2.wifiManager.isWifiEnabled()) {
                    Log.d("WifiScan", "WiFi未启用");
                    // 8 is View.GONE; the scan button is enabled again so the user can retry after
                    // turning Wi-Fi on.
                    wifiScanActivity2.progressBar.setVisibility(8);
                    wifiScanActivity2.scanButton.setEnabled(true);
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(wifiScanActivity2).setTitle("WiFi未开启");
                    alertDialogBuilder.setMessage("请先开启WiFi功能");
                    // The positive button's listener gets mode 0 here and mode 1 in the location
                    // dialog below.
                    alertDialogBuilder.setPositiveButton("去开启", new WifiDialogClickListener(wifiScanActivity2, 0));
                    alertDialogBuilder.setNegativeButton("取消", null);
                    alertDialogBuilder.show();
                    return;
                }
                // "location" is Context.LOCATION_SERVICE.
                LocationManager locationManager = (LocationManager) wifiScanActivity2.getSystemService("location");
                // API 28 and later use isLocationEnabled; older versions count location as on if
                // either the GPS or the network provider is enabled.
                boolean locationDisabled = Build.VERSION.SDK_INT >= 28
                        ? !locationManager.isLocationEnabled()
                        : !(locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network"));
                if (locationDisabled) {
                    Log.d("WifiScan", "位置服务未开启");
                    wifiScanActivity2.progressBar.setVisibility(8);
                    wifiScanActivity2.scanButton.setEnabled(true);
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder2 = new androidx.appcompat.app.AlertDialog.Builder(wifiScanActivity2).setTitle("位置服务未开启");
                    alertDialogBuilder2.setMessage("扫描WiFi需要开启位置服务（Android系统要求）");
                    alertDialogBuilder2.setPositiveButton("去开启", new WifiDialogClickListener(wifiScanActivity2, 1));
                    alertDialogBuilder2.setNegativeButton("取消", null);
                    alertDialogBuilder2.show();
                    return;
                }
                // Reached only when Wi-Fi and location services are both on.
                wifiScanActivity2.startWifiScan();
                return;
            }
        }
    }
}
