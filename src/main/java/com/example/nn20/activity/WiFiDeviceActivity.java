/*
 * Scans nearby Wi-Fi networks and lists the ones whose SSID contains a name stored in MMKV under
 * "keySignalName". initView binds views and checks location (and, before Android 10, Wi-Fi state)
 * permission, and initData starts the scan. startWifiScan resets the screen, registers the
 * scan-results receiver, starts a 60 second timeout and posts a follow-up task after 500 ms.
 * Results go through filterScanResults into foundDevices, then onScanSuccess or onScanFailed. The
 * scanning flag, the timeout task and the receiver registration are shared state, and every path
 * that ends a scan cancels the timeout.
 */
package com.example.nn20.activity;

import app.dispatch.ScanErrorRunnable;

import comparators.ScanResultComparator;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.core.processing.BackgroundTaskRunner;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.callback2.DelayedWifiTask;
import callbacks.ToastRunnable;
import app.callback2.WiFiRetryClickListener;
import app.callback2.WifiDeviceAdapter;

import base.BaseActivity;

import permission.PermissionChecker;

import activityresult.ScanResultReceiver;

public final class WiFiDeviceActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public static final int STATE_IDLE = 0;
    private static final String TAG = "WiFiDeviceActivity";
    public WifiDeviceAdapter adapter;
    /**
     * Raw list of ScanResult objects rebuilt by filterScanResults; onDestroy sets it to null, so
     * it is valid only while the activity is alive.
     */
    public ArrayList foundDevices = new ArrayList();
    public RecyclerView deviceList;
    public ProgressBar progressBar;
    public ImageView errorImage;

    public TextView errorText;

    public TextView searchingText;

    public Button retryButton;
    public TextView refreshButton;

    public WifiManager wifiManager;

    /**
     * Bound to the main looper, so the timeout, the follow-up scan task and the retry attempts all
     * run on the UI thread and can touch views directly.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DelayedWifiTask scanTimeoutTask;
    /**
     * Tracks registration so unregisterReceiver is called only for a registered receiver, both
     * before re-registering and in onDestroy.
     */
    public boolean receiverRegistered = false;
    public long scanStartTime = 0;
    /**
     * Re-entry guard: set when a scan starts and cleared on failure, an empty success, a failed
     * permission check or destroy.
     */
    public boolean scanning = false;

    public final ScanResultReceiver scanResultReceiver =
            new ScanResultReceiver(this,7);
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_wifi_device;
    }

    @Override
    public final void initView() {
        progressBar = findViewById(R.id.progress_bar);
        errorImage = findViewById(R.id.error_image);
        errorText = findViewById(R.id.error_text);
        retryButton = findViewById(R.id.btn_retry);
        refreshButton = findViewById(R.id.btn_refresh);
        deviceList = findViewById(R.id.device_list);
        searchingText = findViewById(R.id.searching_text);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        retryButton.setOnClickListener(new WiFiRetryClickListener(this,0));
        refreshButton.setOnClickListener(new WiFiRetryClickListener(this,1));
        findViewById(R.id.iv_back).setOnClickListener(new WiFiRetryClickListener(this,2));

        // From Android 10 only fine location is checked; older versions also need
        // CHANGE_WIFI_STATE. If the required permissions are granted, the method returns here and
        // the error UI is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionChecker.check(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                return;
            }
        } else {
            if (PermissionChecker.check(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.check(this, android.Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Log.w(TAG, "✗ WiFi权限未授予，准备请求权限");
        searchingText.setText(getString(R.string.common_search_fail_tips5));
        showError(getString(R.string.common_search_fail_tips4));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Request code 200 must match the check in onRequestPermissionsResult, which retries
            // the scan once it is granted.
            PermissionChecker.request(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 200);
        } else {
            PermissionChecker.request(this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.CHANGE_WIFI_STATE
            }, 200);
        }
        scanning = false;
    }

    @Override public final void initData() {
        startWifiScan();
    }

    public final void startWifiScan() {
        // A second call while a scan is running would register the receiver again and start a
        // second timeout, so it is ignored.
        if (scanning) {
            Log.w(TAG, "扫描已在进行中，跳过");
            return;
        }
        scanning = true;
        Log.d(TAG, "========== 开始 WiFi 扫描（performWifiScan2） ==========");
        Log.d(TAG, "Step 1: 显示扫描进度界面");
        // Alpha is reset because showError fades progressBar and searchingText to 0; without this,
        // a retry after an error would show invisible views.
        progressBar.setAlpha(1.0f);
        searchingText.setAlpha(1.0f);
        errorImage.setAlpha(1.0f);
        errorText.setAlpha(1.0f);
        retryButton.setAlpha(1.0f);
        deviceList.setAlpha(1.0f);
        progressBar.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.VISIBLE);
        searchingText.setText(getString(R.string.common_search_device_tips2));

        errorImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);

        // Unregister first so a repeated scan never leaves the same receiver registered twice.
        // IllegalArgumentException is the framework's response to unregistering a receiver it does
        // not know.
        if (receiverRegistered) {
            try {
                unregisterReceiver(scanResultReceiver);
                receiverRegistered = false;
                Log.d(TAG, "已注销旧的 WiFi 扫描广播接收器");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "注销旧接收器失败：" + e.getMessage());
            }
        }
        foundDevices.clear();

        IntentFilter wifiScanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanResultReceiver, wifiScanFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(scanResultReceiver, wifiScanFilter);
        }
        receiverRegistered = true;
        Log.d(TAG, "已注册 WiFi 扫描广播接收器");

        // Restart the 60 second scan timeout
        if (scanTimeoutTask != null) {
            // Only one timeout may be pending; the old one is removed before the new 60000 ms task
            // replaces the field.
            mainHandler.removeCallbacks(scanTimeoutTask);
        }
        scanTimeoutTask = new DelayedWifiTask(this,0);
        mainHandler.postDelayed(scanTimeoutTask, 60000);

        // Posted 500 ms after the receiver is registered, so the receiver is in place before this
        // task runs.
        mainHandler.postDelayed(new DelayedWifiTask(this,7), 500);
    }

    public final void onScanFailed() {
        Log.e(TAG, "WiFi扫描失败！");

        // Cancelling the timeout stops it from firing later for a scan that has already ended.
        if (scanTimeoutTask != null) {
            mainHandler.removeCallbacks(scanTimeoutTask);
            Log.d(TAG, "已取消扫描超时");
        }
        scanning = false;

        runOnUiThread(new DelayedWifiTask(this,9));
    }

    public final void onScanSuccess() {
        Log.d(TAG, "========== WiFi 扫描成功 ==========");
        if (scanTimeoutTask != null) {
            mainHandler.removeCallbacks(scanTimeoutTask);
            Log.d(TAG, "已取消扫描超时");
        }

        // Permission is checked again here because it can be revoked while the scan is pending; on
        // failure the UI is left as it is.
        int ret2 = PermissionChecker.check(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (ret2 != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "权限检查失败，返回");
            scanning = false;
            return;
        }

        KLog.log("最终 WiFi 列表大小：" + foundDevices.size());
        // With an empty list only scanning is cleared here, so a new scan can start; with entries
        // the list is shown and the error views are hidden.
        if (foundDevices.isEmpty()) {
            Log.w(TAG, "警告：扫描成功但列表为空");
            scanning = false;
            deviceList.setVisibility(View.GONE);
        } else {
            deviceList.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
            errorText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        }
        runOnUiThread(new DelayedWifiTask(this,3));

        Log.d(TAG, "========== WiFi 扫描成功完成 ==========");
    }

    public final void showError(String errorMessage) {
        Log.e(TAG, "显示错误界面: " + errorMessage);
        // Both views fade over 200 ms, and the runnable carrying the message is posted at 300 ms,
        // after the fade has finished.
        progressBar.animate().alpha(0f).setDuration(200).start();
        searchingText.animate().alpha(0f).setDuration(200).start();
        ToastRunnable toastRunnable = new ToastRunnable(this,errorMessage,7);
        mainHandler.postDelayed(toastRunnable, 300);
    }

    public final void requestScan() {
        Log.d(TAG, "【第 2 步】WiFi 已稳定，准备开始扫描...");

        if (PermissionChecker.check(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "位置权限未授予");
            onScanFailed();
            return;
        }

        // The cached results are only read, to log their count; nothing is cleared before
        // startScan.
        List<ScanResult> oldResults = wifiManager.getScanResults();
        Log.d(TAG, "扫描前清空旧缓存，旧结果数量：" + (oldResults != null ? oldResults.size() : 0));

        Log.d(TAG, "【第 3 步】调用 wifiManager.startScan()");
        // startScan can return false, for example when the platform throttles scan requests; the
        // broadcast receiver then may not fire.
        boolean scanStarted = wifiManager.startScan();
        Log.d(TAG, "startScan() 返回：" + scanStarted);

        if (!scanStarted) {
            Log.w(TAG, "startScan() 返回 false，尝试多次获取最新结果");
            // Schedule five attempts, 800 ms apart
            for (int i = 0; i < 5; i++) {
                int index = i + 1;
                ScanErrorRunnable scanErrorRunnable = new ScanErrorRunnable(this,index,12);
                mainHandler.postDelayed(scanErrorRunnable, i * 800L);
            }
        } else {
            Log.i(TAG, "✓ 扫描已启动，等待广播回调...（最多等待 60 秒）");
        }
    }

    public final void filterScanResults(List results) {

        // The list is rebuilt from scratch on each call, so calling it again with the same results
        // does not add duplicates.
        foundDevices.clear();
        Log.d("WiFiDeviceActivity", "===== WiFi 扫描结果 =====");
        Log.d("WiFiDeviceActivity", "扫描到的网络总数：" + results.size());

        for (int i = 0; i < results.size(); i++) {
            ScanResult result = (ScanResult) results.get(i);

            // Used only for logging: an empty SSID prints a placeholder, and a null one is passed
            // through unchanged.
            String displaySsid = result.SSID != null && result.SSID.isEmpty() ? "<空>" : result.SSID;

            Log.d("WiFiDeviceActivity", "  SSID: " + displaySsid);
            Log.d("WiFiDeviceActivity", "  信号强度：" + result.level + " dBm");
            Log.d("WiFiDeviceActivity", "  加密方式：" + result.capabilities);
            // Blank SSIDs are skipped after trimming, so a name of spaces only is dropped too.
            if (result.SSID == null || result.SSID.trim().isEmpty()) {
                Log.w("WiFiDeviceActivity", "  -> 跳过（SSID 为空或 null）");
            } else if (result.SSID.contains(MMKVUtils.getString("keySignalName", ""))) {
                foundDevices.add(result);
                Log.d("WiFiDeviceActivity", "  -> 添加到列表（SSID 以 E-Badge 开头）");
            } else {
                Log.w("WiFiDeviceActivity", "  -> 跳过（SSID 不是以 E-Badge 开头）");
            }
        }

        Log.d("WiFiDeviceActivity", "过滤后的网络数量：" + foundDevices.size());
        Log.d("WiFiDeviceActivity", "========================");

        if (!foundDevices.isEmpty()) {
            // Sorted with ScanResultComparator only when there is something to sort.
            foundDevices.sort(new ScanResultComparator(9));
        }
    }

    public final String getCurrentSsid() {
        // Every failure path returns "" rather than null, so callers such as isConnectedTo can
        // call isEmpty without a null check.
        if (wifiManager == null) {
            Log.e(TAG, "WiFi 管理器未初始化");
            return "";
        }
        try {
            if (PermissionChecker.check(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "未获取到位置权限，无法读取 WiFi 信息");
                return "";
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                Log.d(TAG, "WiFi 连接信息为空");
                return "";
            }
            String ssid = wifiInfo.getSSID();
            Log.d(TAG, "当前连接的 WiFi SSID: " + ssid);
            // getSSID wraps UTF-8 names in double quotes, so "\"Office\"" becomes "Office" before
            // comparison.
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // The platform returns this sentinel when there is no connection or location access is
            // denied; it is mapped to "".
            if ("<unknown ssid>".equals(ssid)) {
                Log.d(TAG, "未连接到任何 WiFi 网络");
                return "";
            }
            return ssid != null ? ssid : "";
        } catch (Exception e) {
            Log.e(TAG, "获取当前 WiFi SSID 异常：" + e.getMessage());
            return "";
        }
    }

    /**
     * Static helper taking the activity explicitly. A null or empty target is never a match, and
     * with no current connection the result is false.
     */
    public static boolean isConnectedTo(WiFiDeviceActivity activity, String ssid) {
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        String currentSsid = activity.getCurrentSsid();
        KLog.log("当前连接的 SSID: " + currentSsid + ", 目标 SSID: " + ssid);

        if (!currentSsid.isEmpty()) {
            // Exact, case-sensitive match: current "Badge-01" against target "badge-01" gives
            // false.
            return ssid.equals(currentSsid);
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the pending timeout from running after the activity is gone.
        if (scanTimeoutTask != null) {
            mainHandler.removeCallbacks(scanTimeoutTask);
            Log.d(TAG, "已取消扫描超时回调");
        }
        if (receiverRegistered) {
            try {
                unregisterReceiver(scanResultReceiver);
                receiverRegistered = false;
                Log.d(TAG, "已注销WiFi扫描广播接收器");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "注销接收器失败: " + e.getMessage());
            }
        }

        // The list is cleared and then set to null; any later read of foundDevices would meet
        // null.
        foundDevices.clear();
        foundDevices = null;
        scanning = false;
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Uses the base class's postDelayed with a one-second delay.
        postDelayed(new BackgroundTaskRunner(21), 1000L);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Only the first result is checked, which is ACCESS_FINE_LOCATION in both request
            // arrays. The retry task is posted 300 ms later.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "位置权限已授予，重新开始扫描");
                DelayedWifiTask retryTask = new DelayedWifiTask(this,8);
                mainHandler.postDelayed(retryTask, 300);
            } else {
                Log.e(TAG, "用户拒绝了位置权限");
                // Denial shows the same permission error text that initView uses.
                showError(getString(R.string.common_search_fail_tips4));
            }
        }
    }
}
