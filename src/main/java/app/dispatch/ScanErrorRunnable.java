/*
 * Carries one int and a target to a later thread. There, run casts the target according to kind
 * and hands the int to the matching screen or callback. The same class serves BLE discovery, scan
 * and client errors, AI record saving, Wi-Fi scan polling and the works pager. Target and kind
 * must match: a mismatched pair fails with ClassCastException.
 */
package app.dispatch;

import android.net.wifi.ScanResult;

import app.callback2.BleScanCallback;
import app.collect.WallSelectFragment;

import com.example.nn20.activity.AiCreateActivity;
import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.bleutils.BleGattCallback;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.MessageCallback;
import com.guangshen.beambox.R;

import java.util.List;

/**
 * A deferred step that carries one int, chosen by kind:
 * 4 the service discovery status (BleGattCallback), 6 the AI record count (saves the records),
 * 7 / 9 a BLE scan error code (device list / pet device search), 8 a Selsaria client error,
 * 12 the attempt number of re-reading the cached Wi-Fi scan, 13 the works page to show.
 */
public final class ScanErrorRunnable implements Runnable {
    /** The cached Wi-Fi scan is re-read this many times before the scan counts as failed. */
    public static final int WIFI_RESULT_ATTEMPTS = 5;

    /**
     * Its type depends on kind: a BleGattCallback, an AiCreateActivity, a BleScanCallback or
     * MessageCallback wrapping the activity, a WiFiDeviceActivity or a WallSelectFragment.
     */
    public final Object target;
    public final int value;
    public final int kind;

    public ScanErrorRunnable(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                BleGattCallback.showDiscoverResult((BleGattCallback) target, value);
                break;
            case 6: {
                // Runs on a worker: the records shown are kept for the next visit.
                AiCreateActivity activity = (AiCreateActivity) target;
                // The adapter's current list is stored as JSON under this key; value is only
                // logged.
                MMKVUtils.putString("aiWenshengDiagramRecordsData", GsonUtils.toJson3(activity.adapter.getData()));
                KLog.d("保存AI记录：" + value);
                break;
            }
            case 7: {
                // The error shows the string resource followed by ": " and the code; for example,
                // code 2 appends ": 2".
                BluetoothDeviceActivity activity = (BluetoothDeviceActivity) ((BleScanCallback) target).activity;
                activity.showError(activity.getString(R.string.ble_string_10) + ": " + value);
                break;
            }
            case 8: {
                PetsNetSetActivity activity = (PetsNetSetActivity) ((MessageCallback) target).target;
                KLog.error("配网蓝牙通信错误：" + value);
                // Without a client there is no connection to fail, so the error is only logged.
                if (activity.selsariaClient != null) {
                    activity.onConnectFailed();
                }
                break;
            }
            case 9: {
                PollyConectDeviceActivity activity = (PollyConectDeviceActivity) ((BleScanCallback) target).activity;
                KLog.error("蓝牙扫描失败：" + value);
                activity.showUnavailable();
                break;
            }
            case 12: {
                WiFiDeviceActivity activity = (WiFiDeviceActivity) target;
                // A read posted after the scan has ended or succeeded does nothing.
                if (!activity.scanning) {
                    break;
                }
                List<ScanResult> results = activity.wifiManager.getScanResults();
                if (results != null && !results.isEmpty()) {
                    // Cleared first, so any later queued read for this scan stops at the check
                    // above.
                    activity.scanning = false;
                    activity.filterScanResults(results);
                    activity.onScanSuccess();
                } else if (value >= WIFI_RESULT_ATTEMPTS) {
                    activity.onScanFailed();
                }
                break;
            }
            // Covers kind 13 and every other kind, all of which treat value as a page index.
            default: {
                WallSelectFragment fragment = (WallSelectFragment) target;
                fragment.pager.setCurrentItem(value);
                break;
            }
        }
    }
}
