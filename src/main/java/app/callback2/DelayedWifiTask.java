/*
 * Runs one step of the WiFi scan flow on WiFiDeviceActivity, picked by type, and chains later
 * steps by posting new instances to the activity's mainHandler. Type 7 starts a refresh: with WiFi
 * on it turns WiFi off and posts type 1 after 300 ms, which enables WiFi and posts type 4 or 5
 * after 1500 ms to request a scan. If WiFi was already off, type 7 enables it and posts type 2.
 * Type 3 fades the progress views and posts type 6 to show results or an error. Type 0 handles a
 * scan timeout, type 8 starts a scan, and any other type shows the failure message.
 */
package app.callback2;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public final class DelayedWifiTask implements Runnable {
    public final int type;
    public final WiFiDeviceActivity activity;

    public DelayedWifiTask(WiFiDeviceActivity wiFiDeviceActivity, int type) {
        this.type = type;
        this.activity = wiFiDeviceActivity;
    }

    @Override
    public final void run() {
        WiFiDeviceActivity wiFiDeviceActivity = this.activity;
        switch (this.type) {
            case 0:
                int timeoutState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.getClass();
                Log.e("WiFiDeviceActivity", "!!!扫描超时！60 秒内未收到扫描结果");
                // On timeout, the last cached scan results are used only when the permission check
                // returns 0. A null or empty list falls through to the error path.
                if (PermissionChecker.checkSelfPermission(wiFiDeviceActivity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    List<ScanResult> scanResults = wiFiDeviceActivity.wifiManager.getScanResults();
                    if (scanResults != null && !scanResults.isEmpty()) {
                        Log.i("WiFiDeviceActivity", "使用缓存的扫描结果（共 " + scanResults.size() + " 个网络）");
                        wiFiDeviceActivity.filterScanResults(scanResults);
                        wiFiDeviceActivity.onScanSuccess();
                        return;
                    }
                }
                Log.e("WiFiDeviceActivity", "没有缓存结果，显示错误");
                wiFiDeviceActivity.showError(wiFiDeviceActivity.getString(R.string.common_search_fail_tips12));
                // On this path scanning is set false only after the error is shown.
                wiFiDeviceActivity.scanning = false;
                return;
            case 1:
                Handler handler = wiFiDeviceActivity.mainHandler;
                WifiManager wifiManager = wiFiDeviceActivity.wifiManager;
                // Both branches call setWifiEnabled(true). They differ in whether the result is
                // logged and in posting type 4 or 5, both of which call requestScan. A null
                // wifiManager stops the chain here.
                if (wifiManager != null && !wifiManager.isWifiEnabled()) {
                    Log.d("WiFiDeviceActivity", "重新打开 WiFi: " + wiFiDeviceActivity.wifiManager.setWifiEnabled(true));
                    handler.postDelayed(new DelayedWifiTask(wiFiDeviceActivity, 4), 1500L);
                    return;
                } else if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);
                    handler.postDelayed(new DelayedWifiTask(wiFiDeviceActivity, 5), 1500L);
                    return;
                } else {
                    return;
                }
            case 2:
                int restartState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.requestScan();
                return;
            case 3:
                int hideState = WiFiDeviceActivity.STATE_IDLE;
                Log.d("WiFiDeviceActivity", "主线程：隐藏进度条，显示设备列表");
                // Both views fade over 200 ms. Type 6 runs 300 ms later, after the fade has ended,
                // and sets them to GONE (8).
                wiFiDeviceActivity.progressBar.animate().alpha(0.0f).setDuration(200L).start();
                wiFiDeviceActivity.searchingText.animate().alpha(0.0f).setDuration(200L).start();
                wiFiDeviceActivity.mainHandler.postDelayed(new DelayedWifiTask(wiFiDeviceActivity, 6), 300L);
                return;
            case 4:
                int reopenState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.requestScan();
                return;
            case 5:
                int enableState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.requestScan();
                return;
            case 6:
                wiFiDeviceActivity.progressBar.setVisibility(8);
                wiFiDeviceActivity.searchingText.setVisibility(8);
                ArrayList foundDevices = wiFiDeviceActivity.foundDevices;
                if (foundDevices != null && !foundDevices.isEmpty()) {
                    KLog.debug("显示 " + wiFiDeviceActivity.foundDevices.size() + " 个 WiFi 网络");
                    wiFiDeviceActivity.deviceList.setVisibility(0);
                    // The adapter is created once and kept on the activity. Later results only
                    // notify it that the data changed.
                    if (wiFiDeviceActivity.adapter == null) {
                        KLog.debug("首次创建 Adapter");
                        WifiDeviceAdapter wifiDeviceAdapter = new WifiDeviceAdapter(wiFiDeviceActivity, wiFiDeviceActivity);
                        wiFiDeviceActivity.adapter = wifiDeviceAdapter;
                        wiFiDeviceActivity.deviceList.setAdapter(wifiDeviceAdapter);
                    } else {
                        KLog.debug("复用已有 Adapter，刷新数据");
                        wiFiDeviceActivity.adapter.notifyDataSetChanged();
                    }
                } else {
                    KLog.warn("未找到 WiFi 网络");
                    wiFiDeviceActivity.showError(wiFiDeviceActivity.getString(R.string.common_search_fail_tips11));
                }
                // scanning is cleared whether or not any networks were found.
                wiFiDeviceActivity.scanning = false;
                return;
            case 7:
                Handler refreshHandler = wiFiDeviceActivity.mainHandler;
                Log.d("WiFiDeviceActivity", "【第 1 步】开始刷新 WiFi 状态...");
                WifiManager currentWifiManager = wiFiDeviceActivity.wifiManager;
                // WiFi is switched off and then back on to refresh its state. The 300 ms delay
                // comes before type 1 turns it on again.
                if (currentWifiManager != null && currentWifiManager.isWifiEnabled()) {
                    wiFiDeviceActivity.wifiManager.setWifiEnabled(false);
                    Log.d("WiFiDeviceActivity", "已关闭 WiFi");
                    refreshHandler.postDelayed(new DelayedWifiTask(wiFiDeviceActivity, 1), 300L);
                    return;
                } else if (currentWifiManager != null) {
                    currentWifiManager.setWifiEnabled(true);
                    refreshHandler.postDelayed(new DelayedWifiTask(wiFiDeviceActivity, 2), 1500L);
                    return;
                } else {
                    return;
                }
            case 8:
                int permissionState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.getClass();
                Log.d("WiFiDeviceActivity", "权限生效后，开始WiFi扫描");
                wiFiDeviceActivity.startWifiScan();
                return;
            default:
                int failState = WiFiDeviceActivity.STATE_IDLE;
                wiFiDeviceActivity.getClass();
                Log.d("WiFiDeviceActivity", "主线程：显示扫描失败错误界面");
                // Shows the same failure text as the timeout path but leaves scanning unchanged.
                wiFiDeviceActivity.showError(wiFiDeviceActivity.getString(R.string.common_search_fail_tips12));
                return;
        }
    }
}
