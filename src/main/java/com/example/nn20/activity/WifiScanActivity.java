/*
 * Shows a Wi-Fi scan screen and keeps scanResults, the list that the adapter draws, up to date. A
 * scan is gated first on the fine-location permission and then on location services, and each
 * failed gate shows a dialog and stops. startWifiScan registers scanReceiver, arms a 15 s timeout
 * in timeoutRunnable and calls WifiManager.startScan; before Android 9 an immediate failure
 * schedules a delayed runnable and counts it in retryCount. Otherwise loadCachedScanResults falls
 * back to the system's last results, deduplicated by SSID. showScanFailure resets the shared state
 * and shows a diagnostic dialog, and onDestroy cancels the timeout and unregisters the receiver.
 */
package com.example.nn20.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.app.c_2;

import com.example.nn20.utils.WifiConnectHelper;
import com.guangshen.beambox.R;

import dialog.AlertDialogBuilder;
import ui.ScanResultAdapter;

import java.util.ArrayList;
import java.util.List;

import app.callback2.AdapterItemClickListener;
import app.callback2.WifiConnectListener;
import app.callback2.WifiDialogClickListener;
import app.callback2.WifiScanCheckRunnable;

import base.BaseActivity;

import androidx.core.content.ContextCompat;

import activityresult.ScanResultReceiver;

import comparators.ScanResultComparator;

public final class WifiScanActivity extends BaseActivity {
    public WifiManager wifiManager;
    public ListView listView;
    public ScanResultAdapter adapter;
    /**
     * The adapter renders this exact list object, so every update mutates it in place and then
     * calls notifyDataSetChanged.
     */
    public final ArrayList<ScanResult> scanResults = new ArrayList<>();
    public ProgressBar progressBar;
    public Button scanButton;
    public TextView statusText;
    public SharedPreferences prefs;
    
    public ScanResultReceiver scanReceiver;
    
    public Handler handler;
    /**
     * Holds the pending timeout so that a new scan, a cache load, a failure or onDestroy can
     * cancel it by identity.
     */
    public WifiScanCheckRunnable timeoutRunnable;
    /**
     * Counts immediate startScan failures in the current attempt chain and is shown as the attempt
     * number; it returns to 0 after a cache load succeeds or the failure dialog appears.
     */
    public int retryCount = 0;
    private static final int MAX_RETRIES = 5;


    public static final int DEFAULT_CODE = 0;

    /**
     * Checks the strongest scheme first because the tokens overlap: "[WPA2-PSK-CCMP][ESS]" also
     * contains "WPA", so testing "WPA" earlier would misreport it. Capabilities with none of the
     * tokens fall through to the open-network label.
     */
    public static String securityType(ScanResult scanResult) {
        String cap = scanResult.capabilities;
        if (cap.contains("WPA3")) {
            return "WPA3";
        } else if (cap.contains("WPA2")) {
            return "WPA2";
        } else if (cap.contains("WPA")) {
            return "WPA";
        } else if (cap.contains("WEP")) {
            return "WEP";
        }
        return "开放网络";
    }

    @Override
    public final int getLayoutResId() { return R.layout.activity_wifi_scan; }

    @Override
    public final void initViews() {
        setTitle("WiFi扫描");
        
        listView = findViewById(R.id.listViewWifi);
        progressBar = findViewById(R.id.progressBarScan);
        scanButton = findViewById(R.id.btnScan);
        statusText = findViewById(R.id.tvScanStatus);
        
        // The adapter is bound to scanResults once here; later code refills that list and never
        // replaces it.
        adapter = new ScanResultAdapter(this, this, scanResults);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterItemClickListener(this, 1));
        scanButton.setOnClickListener(new c_2(this, 27));
        
        // WifiManager is fetched from the application context, not from the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        prefs = getSharedPreferences("WifiPasswords", MODE_PRIVATE);
        
        // The receiver is created once and reused; startWifiScan registers it for each scan, and
        // onDestroy unregisters it.
        scanReceiver = new ScanResultReceiver(this, 8);
    }

    @Override
    public final void initData() {
        // Schedules a check 500 ms after setup and does not start a scan directly.
        new Handler().postDelayed(new WifiScanCheckRunnable(this, 5), 500);
    }
    
    public final void connectToWifi(String ssid, String password) {
        Toast.makeText(this, "正在连接到 " + ssid, Toast.LENGTH_SHORT).show();
        // The outcome arrives later through WifiConnectListener, which carries the SSID so the
        // result can be matched to this request.
        WifiConnectHelper.getInstance().connect(ssid, password, new WifiConnectListener(this, ssid));
    }
    
    /**
     * Runs the gates in order: permission, then location services, then showScanning. Any gate
     * that fails shows its dialog and returns without scanning.
     */
    public final void checkLocationPermission() {
        boolean locationEnabled;
        int apiLevel = Build.VERSION.SDK_INT;
        // A value of 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this).setTitle("需要位置权限");
            alertDialogBuilder.params.message = "扫描WiFi需要位置权限（这是Android系统要求，不会获取您的位置信息）";
            alertDialogBuilder.setPositiveButton("授予权限", new WifiDialogClickListener(this, 2));
            alertDialogBuilder.setNegativeButton("取消", null);
            alertDialogBuilder.show();
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled exists only from API 28; older versions count location
        // as on if either the GPS or the network provider is enabled.
        if (apiLevel >= 28) {
            locationEnabled = locationManager.isLocationEnabled();
        } else {
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (!locationEnabled) {
            AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(this).setTitle("需要开启位置服务");
            alertDialogBuilder2.params.message = "WiFi扫描需要开启位置服务。是否前往设置？";
            alertDialogBuilder2.setPositiveButton("去设置", new WifiDialogClickListener(this, 3));
            alertDialogBuilder2.setNegativeButton("取消", null);
            alertDialogBuilder2.show();
            return;
        }
        showScanning();
    }

    /**
     * Only switches the UI to the scanning state and posts a runnable after 10 s; startScan is not
     * called here.
     */
    public final void showScanning() {
        progressBar.setVisibility(View.VISIBLE);
        scanButton.setEnabled(false);
        statusText.setText("正在扫描WiFi网络...");
        
        new Handler().postDelayed(new WifiScanCheckRunnable(this, 6), 10000);
    }
    
    public final void startWifiScan() {
        progressBar.setVisibility(View.VISIBLE);
        scanButton.setEnabled(false);
        String status = "正在扫描WiFi网络...";
        // With retryCount 2 the label reads "(尝试 3/5)"; the first attempt shows no counter.
        statusText.setText(retryCount > 0 ? status + " (尝试 " + (retryCount + 1) + "/" + MAX_RETRIES + ")" : status);
        
        Log.d("WifiScan", "开始WiFi扫描，尝试次数: " + (retryCount + 1));
        
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        
        // Unregistering first stops the receiver from being registered twice; unregisterReceiver
        // throws IllegalArgumentException when it is not registered, which is ignored here.
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            // 忽略
        }
        registerReceiver(scanReceiver, intentFilter);
        
        // 设置超时检查
        if (handler == null) {
            handler = new Handler();
        }
        // Cancels any earlier timeout so that only one 15 s check is pending per attempt.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        timeoutRunnable = new WifiScanCheckRunnable(this, 1);
        handler.postDelayed(timeoutRunnable, 15000);
        
        // On Android 9 and later the system throttles startScan and may return false; in that case
        // the receiver and the timeout stay armed.
        boolean scanStarted = wifiManager.startScan();
        Log.d("WifiScan", "startScan返回: " + scanStarted);
        
        // Trace: failures with retryCount 0 through 3 raise it to 4 and each time schedule a
        // runnable after 2 s. A failure with retryCount already at 4 goes straight to the cached
        // results.
        if (!scanStarted && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Log.e("WifiScan", "startScan立即失败");
            if (retryCount < MAX_RETRIES - 1) {
                retryCount++;
                new Handler().postDelayed(new WifiScanCheckRunnable(this, 2), 2000);
            } else {
                loadCachedScanResults();
            }
        } else if (!scanStarted) {
            Log.w("WifiScan", "startScan返回false，但仍等待结果（Android 9+）");
        }
    }
    
    /**
     * Uses the last results WifiManager kept. A null or empty list, or an exception, falls through
     * to showScanFailure.
     */
    public final void loadCachedScanResults() {
        ArrayList<ScanResult> currentResults = this.scanResults;
        Log.w("WifiScan", "尝试使用缓存的扫描结果");
        
        // 取消超时检查
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        
        try {
            List<ScanResult> cached = wifiManager.getScanResults();
            if (cached != null && !cached.isEmpty()) {
                Log.d("WifiScan", "找到缓存结果: " + cached.size() + " 个网络");
                
                // 处理缓存的结果（去重）
                currentResults.clear();
                for (ScanResult result : cached) {
                    // Entries with a null or empty SSID (hidden networks) are dropped.
                    if (result.SSID != null && !result.SSID.isEmpty()) {
                        boolean exists = false;
                        // Merges duplicates by linear search and keeps the stronger signal. For
                        // "Home" at -60 dBm and then at -45 dBm, the -45 entry replaces the first
                        // because -45 > -60.
                        for (int i = 0; i < currentResults.size(); i++) {
                            if (currentResults.get(i).SSID.equals(result.SSID)) {
                                exists = true;
                                if (result.level > currentResults.get(i).level) {
                                    currentResults.set(i, result);
                                }
                                break;
                            }
                        }
                        if (!exists) {
                            currentResults.add(result);
                        }
                    }
                }
                
                // The list is sorted before notifyDataSetChanged so the adapter redraws it only
                // once, in its final order.
                currentResults.sort(new ScanResultComparator(10));
                adapter.notifyDataSetChanged();
                
                progressBar.setVisibility(View.GONE);
                scanButton.setEnabled(true);
                // Resetting the counter makes the next manual scan start again at attempt 1.
                retryCount = 0;
                statusText.setText("扫描完成（使用缓存），找到 " + currentResults.size() + " 个网络");
                
                Toast.makeText(this, "使用上次扫描结果", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Log.e("WifiScan", "获取缓存结果失败", e);
        }
        
        // 所有尝试都失败，显示错误
        showScanFailure();
    }
    
    /**
     * Ends a scan attempt: it cancels the timeout, resets the counter and the UI, and lists the
     * Wi-Fi and location-service state in a dialog.
     */
    public final void showScanFailure() {
        Log.e("WifiScan", "扫描失败");
        
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        
        retryCount = 0;
        progressBar.setVisibility(View.GONE);
        scanButton.setEnabled(true);
        statusText.setText("扫描失败");
        
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean locationEnabled;
        // This is the same API-28 split as in checkLocationPermission, written with the P
        // constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationEnabled = locationManager.isLocationEnabled();
        } else {
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
                              locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        
        StringBuilder sb = new StringBuilder("扫描失败，请检查：\n\n");
        if (!wifiEnabled) {
           sb.append("❌ WiFi未开启\n");
        } else {
            sb.append("✓ WiFi已开启\n");
        }
        if (!locationEnabled) {
            sb.append("❌ 位置服务未开启\n");
        } else {
            sb.append("✓ 位置服务已开启\n");
        }
        
        sb.append("\n可能原因：\n");
        sb.append("• 扫描频率过高（需间隔≥500ms）\n");
        sb.append("• App在后台运行受限\n");
        sb.append("• 系统省电模式限制\n\n");
        sb.append("建议：稍后重试");
        
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this).setTitle("扫描失败");
        // The StringBuilder is passed directly as the dialog message.
        alertDialogBuilder.params.message = sb;
        alertDialogBuilder.setPositiveButton("重试", new WifiDialogClickListener(this, 4));
        alertDialogBuilder.setNegativeButton("取消", null);
        alertDialogBuilder.show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. A cancelled request yields an empty grantResults
        // array, which the length check treats as a denial.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                // On a grant the whole gate chain runs again, so the location-service check still
                // applies.
                checkLocationPermission();
            } else {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, "需要位置权限才能扫描WiFi", 1).show();
            }
        }
    }
    
    @Override
    public final void onDestroy() {
        // Cleanup mirrors startWifiScan. If no scan was ever started the receiver is not
        // registered, and the exception that unregisterReceiver then throws is caught and printed.
        super.onDestroy();
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        try {
            if (scanReceiver != null) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onClick(View view) {
    }
}
