/*
 * Runs a Wi-Fi scan for the network-setup activity and reports it through two listener interfaces.
 * The plain one gets only start, done and failed signals; the extended one gets a list of
 * PollyWifiBean entries or a failure message. startScan checks how often it is called, whether
 * Wi-Fi is on and whether fine location is granted. It then registers a receiver for
 * SCAN_RESULTS_AVAILABLE_ACTION and asks WifiManager to scan; the receiver passes fresh results to
 * updateScanResults, which filters them into the shared scanResults list. When the scan request is
 * refused, cached results or delayed retries on a main-looper Handler take over. release
 * unregisters the receiver and drops the extended listener.
 */
package com.example.nn20.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.nn20.model.PollyWifiBean;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {
    private static final String TAG = "WifiScanner";
    private static final int REQ_WIFI_PERMISSIONS = 1202;
    /**
     * scanRetryCount is incremented before this check, which allows two delayed retries. The first
     * runs after 1500 ms and the second 2000 ms later; if both fail, the failure is reported.
     */
    private static final int MAX_STARTSCAN_RETRY = 2;
    // 检测到多次触发扫描后尝试切换 WiFi 的冷却时间（防抖）
    private static final long TOGGLE_COOLDOWN_MS = 5_000L;
    // 切换 WiFi 关闭后到再次开启的等待时间
    private static final long WIFI_TOGGLE_OFF_MS = 1_200L;
    /**
     * Holds the application context rather than the activity. It is used for receiver
     * registration, permission checks and message strings.
     */
    private Context context;
    private WifiManager wifiManager;
    private BroadcastReceiver wifiScanReceiver;
    /**
     * Cleared and refilled on every result delivery, from either updateScanResults or the cached
     * path in startScan. release also clears it.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Gets signals with no data; every use is null-checked, so it can stay unset.
     */
    private WifiScanListener scanListener;
    private WifiScanListenerEx scanListenerEx;
    /**
     * Bound to the main looper, so the Wi-Fi re-enable and the scan retries run on the main
     * thread.
     */
    private Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 at the start of each retry chain and shared by that chain's reposts of one
     * Runnable.
     */
    private int scanRetryCount = 0;
    // 记录上次触发扫描的时间（用于检测高频调用）
    private long lastScanAttemptTime = 0L;
    // 记录在短时间内触发扫描的次数
    private int consecutiveScanAttempts = 0;
    // 上次尝试切换 WiFi 的时间，用于防抖
    private long lastWifiToggleTime = 0L;

    /**
     * 构造函数，初始化Wi-Fi扫描器
     * 
     * @param activity Activity实例
     */
    public WifiScanner(com.example.nn20.activity.PetsNetSetActivity activity) {
        this.context = activity.getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 更新扫描结果
     * 
     * @param scanner Wi-Fi扫描器实例
     */
    private static void updateScanResults(WifiScanner scanner) {
        // Clearing first keeps entries from an earlier scan from mixing with this one.
        scanner.scanResults.clear();
        // 检查权限并获取扫描结果
        List<ScanResult> results = null;
        // Without fine location permission, results stays null and the failure branch below runs.
        if (androidx.core.content.ContextCompat.checkSelfPermission(scanner.context, 
                android.Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            results = scanner.wifiManager.getScanResults();
        }
        
        if (results != null && !results.isEmpty()) {
            // 过滤扫描结果，去重并去除空名称
            for (ScanResult result : results) {
                if (result.SSID != null && !result.SSID.isEmpty()) {
                    if (!containsWifiBySSID(scanner.scanResults, result.SSID)) {
                        scanner.scanResults.add(result);
                    }
                }
            }
            
            // 更新UI
            if (scanner.scanListener != null) {
                scanner.scanListener.onScanResults();
            }
            
            // 更新扩展接口
            if (scanner.scanListenerEx != null) {
                ArrayList<PollyWifiBean> deviceList = new ArrayList<>();
                for (ScanResult result : scanner.scanResults) {
                    // Status 1 marks a 2.4 GHz network; everything else, such as 5 GHz, gets 2.
                    int deviceStatus = PollyWifiBean.is24GHz(result) ? 1 : 2;
                    PollyWifiBean device = new PollyWifiBean(result.SSID, deviceStatus);
                    deviceList.add(device);
                }
                scanner.scanListenerEx.onScanResults(deviceList);
            }
        } else {
            // 无扫描结果
            if (scanner.scanListener != null) {
                scanner.context.getString(R.string.common_search_fail_tips11);
                scanner.scanListener.onScanFailed();
            }
            if (scanner.scanListenerEx != null) {
                scanner.scanListenerEx.onScanFailed(scanner.context.getString(R.string.common_search_fail_tips11));
            }
        }
    }

    /**
     * 判断列表中是否已有相同 SSID 的扫描结果
     */
    private static boolean containsWifiBySSID(List<ScanResult> list, String ssid) {
        // A linear search, so filtering n results costs up to n² comparisons.
        for (ScanResult item : list) {
            if (item.SSID != null && item.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清理回调引用
     */
    public final void release() {
        // Unregisters before clearing so no broadcast refills the list afterwards. The plain
        // listener is left in place.
        unregisterWifiScanReceiver();
        this.scanResults.clear();
        this.scanListenerEx = null;
    }

    /**
     * 设置扩展的扫描监听器
     * 
     * @param listener 扩展的扫描监听器
     */
    public final void setScanListenerEx(WifiScanListenerEx listener) {
        this.scanListenerEx = listener;
    }

    /**
     * 检查Wi-Fi扫描权限并启动扫描
     */
    public final void startScan() {
        // 简单的防高频触发检测：10 秒内多次调用则认为高频
        long now = System.currentTimeMillis();
        // The window slides with each call: attempts keep counting while each call comes within 10
        // s of the previous one. Calls at 0 s, 8 s and 15 s give counts 1, 2 and 3. A call 11 s
        // after the last one resets the count to 1.
        if (lastScanAttemptTime == 0L || (now - lastScanAttemptTime) > 10_000L) {
            consecutiveScanAttempts = 1;
        } else {
            consecutiveScanAttempts++;
        }
        lastScanAttemptTime = now;

        // 如果短时间内被高频触发，则尝试切换一次 Wi-Fi 状态以规避系统限频
        if (consecutiveScanAttempts >= 3 && (now - lastWifiToggleTime) > TOGGLE_COOLDOWN_MS) {
            try {
                KLog.printLog(4, TAG, "检测到短时间内多次触发扫描（count=" + consecutiveScanAttempts + "），尝试切换 WiFi 状态以规避系统限频，当前状态=" + wifiManager.isWifiEnabled());
                // Recorded before setWifiEnabled, so the cooldown starts even if that call throws.
                lastWifiToggleTime = now;
                // 关闭 Wi-Fi
                boolean setOff = wifiManager.setWifiEnabled(false);
                KLog.printLog(2, TAG, "setWifiEnabled(false) 返回=" + setOff);
                // 等待一段时间后再开启并继续扫描
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean setOn = wifiManager.setWifiEnabled(true);
                            KLog.printLog(2, TAG, "setWifiEnabled(true) 返回=" + setOn);
                        } catch (Exception e) {
                            KLog.printLog(5, TAG, "恢复 WiFi 时异常", e);
                        }
                        // 重置计数并尝试扫描
                        consecutiveScanAttempts = 0;
                        startScan();
                    }
                }, WIFI_TOGGLE_OFF_MS);
                // This call does no scan; the delayed call does.
                return;
            } catch (Exception e) {
                // When toggling throws, this same call falls through to the normal scan path.
                KLog.printLog(4, TAG, "尝试切换 WiFi 状态失败（可能无权限或系统限制），将继续按正常流程尝试扫描", e);
            }
        }
        // 先判断整体 Wi‑Fi 开关状态，若关闭则立即返回失败回调
        if (wifiManager == null) {
            if (scanListener != null) {
                scanListener.onScanFailed();
            }
            return;
        }
        // With Wi-Fi off, no receiver is registered and both listeners get the tips8 failure.
        if (!wifiManager.isWifiEnabled()) {
            if (scanListener != null) {
                context.getString(R.string.common_search_fail_tips8);
                scanListener.onScanFailed();
            }
            if (scanListenerEx != null) {
                scanListenerEx.onScanFailed(context.getString(R.string.common_search_fail_tips8));
            }
            return;
        }
        int hasLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, 
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission denied, nothing is registered or started; the failure carries tips6.
        if (hasLocationPermission != 0) {
            // 权限未授予
            if (scanListener != null) {
                context.getString(R.string.common_search_fail_tips6);
                scanListener.onScanFailed();
            }
            if (scanListenerEx != null) {
                scanListenerEx.onScanFailed(context.getString(R.string.common_search_fail_tips6));
            }
        } else {
            // 权限已授予，启动扫描
            // 先取消已注册的广播（如果有）
            unregisterWifiScanReceiver();
            
            // 注册广播接收器
            wifiScanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A false value means the broadcast carries old results, and both listeners
                    // hear about it as a failure.
                    boolean resultsUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    if (resultsUpdated) {
                        // 获取扫描结果
                        updateScanResults(WifiScanner.this);
                    } else {
                        // 扫描未成功
                        if (scanListener != null) {
                            context.getString(R.string.common_search_fail_tips2);
                            scanListener.onScanFailed();
                        }
                        if (scanListenerEx != null) {
                            scanListenerEx.onScanFailed(context.getString(R.string.common_search_fail_tips2));
                        }
                        KLog.info("WiFi扫描广播注册失败");
                    }
                }
            };
            
            IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // Registered before startScan is called, so the completion broadcast can't arrive
            // before anyone listens.
            context.registerReceiver(wifiScanReceiver, intentFilter);
            
            // 通知开始扫描
            if (scanListener != null) {
                // Listeners hear that the scan started even if WifiManager then refuses the
                // request.
                scanListener.onScanStart();
            }
            if (scanListenerEx != null) {
                scanListenerEx.onScanStart();
            }
            
            // 启动扫描
            boolean started = wifiManager.startScan();
            // A refused request first falls back to cached results and otherwise to timed retries.
            // The receiver stays registered in both cases.
            if (!started) {
                KLog.error("WiFi 扫描启动失败，可能触达系统扫描频率限制，尝试使用缓存或重试");
                // 尝试获取缓存的扫描结果
                List<ScanResult> cached = null;
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                    cached = wifiManager.getScanResults();
                }
                if (cached != null && !cached.isEmpty()) {
                    KLog.info("startScan 未启动，但存在缓存扫描结果，返回缓存结果");
                    // 继续使用缓存结果回调
                    scanResults.clear();
                    // Unlike updateScanResults, only blank SSIDs are dropped here, so duplicate
                    // SSIDs remain in the list.
                    for (ScanResult result : cached) {
                        if (result.SSID != null && !result.SSID.isEmpty()) {
                            scanResults.add(result);
                        }
                    }
                    if (scanListener != null) scanListener.onScanResults();
                    if (scanListenerEx != null) {
                        ArrayList<PollyWifiBean> deviceList = new ArrayList<>();
                        for (ScanResult result : scanResults) {
                            int deviceStatus = PollyWifiBean.is24GHz(result) ? 1 : 2;
                            PollyWifiBean device = new PollyWifiBean(result.SSID, deviceStatus);
                            deviceList.add(device);
                        }
                        scanListenerEx.onScanResults(deviceList);
                    }
                } else {
                    // 没有缓存：执行延迟重试策略
                    scanRetryCount = 0;
                    retryHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                scanRetryCount++;
                                KLog.info("重试 startScan，次数=" + scanRetryCount);
                                boolean ok = wifiManager.startScan();
                                // A successful retry reports nothing here; results arrive later
                                // through the registered receiver.
                                if (ok) {
                                    KLog.info("重试 startScan 成功");
                                    return;
                                }
                                if (scanRetryCount < MAX_STARTSCAN_RETRY) {
                                    // 再次延迟重试
                                    retryHandler.postDelayed(this, 2000L);
                                } else {
                                    KLog.error("重试后仍然无法启动 WiFi 扫描");
                                    if (scanListener != null) {
                                        context.getString(R.string.common_search_fail_tips);
                                        scanListener.onScanFailed();
                                    }
                                    if (scanListenerEx != null) {
                                        scanListenerEx.onScanFailed(context.getString(R.string.common_search_fail_tips));
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception ends the retry chain with the same failure message
                                // as running out of retries.
                                KLog.printLog(5, "重试 startScan 异常", e);
                                if (scanListener != null) {
                                    context.getString(R.string.common_search_fail_tips);
                                    scanListener.onScanFailed();
                                }
                                if (scanListenerEx != null) {
                                    scanListenerEx.onScanFailed(context.getString(R.string.common_search_fail_tips));
                                }
                            }
                        }
                    }, 1500L);
                }
            }
        }
    }

    /**
     * 取消注册Wi-Fi扫描广播接收器
     */
    public final void unregisterWifiScanReceiver() {
        try {
            // The field is set to null only after unregistering succeeds. If unregisterReceiver
            // throws, for example for a receiver that isn't registered, the exception is logged
            // and the field is kept.
            if (wifiScanReceiver != null) {
                context.unregisterReceiver(wifiScanReceiver);
                wifiScanReceiver = null;
            }
        } catch (Exception e) {
            // 广播接收器可能未注册
            Log.w(TAG, "unregisterReceiver exception", e);
        }
    }

    // 定义接口
    public interface WifiScanListenerEx {
        /**
         * onScanResults receives a new list on each delivery; onScanFailed receives a localized
         * message.
         */
        void onScanStart();
        void onScanResults(ArrayList<PollyWifiBean> wifiList);
        void onScanFailed(String error);
    }

    /**
     * Signals only; this listener receives no scan data.
     */
    public interface WifiScanListener {
        /**
         * 扫描开始
         */
        void onScanStart();

        /**
         * 扫描完成
         */
        void onScanResults();

        /**
         * 扫描失败
         */
        void onScanFailed();
    }
}
