/*
 * Runs at most one Bluetooth LE scan per process through a lazily created singleton, and delivers
 * every listener call on the main thread. startScan resets the state, checks the adapter and
 * scanner, and arms a delayed stopTask. Scan callbacks pass each device to onDevice, which posts
 * to the main looper, so the device list and the duplicate check live on one thread. finishScan
 * (timer) and fail (errors) both detach the listener before calling it, so one scan ends with at
 * most one of onScanFinished or onScanError. init2 must run before startScan; without a context
 * the scan fails as if Bluetooth were missing.
 */
package com.example.nn20.bleutils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.nn20.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A timed BLE scan: startScan(name, listener) scans for SCAN_PERIOD_MS, tells the listener about
 * each new device (and at once when a device's name contains the target name), then stops and
 * hands over every device seen. One scan runs at a time; a new one stops the previous one.
 */
public final class BluetoothScanUtil {
    /** How long one scan runs. */
    public static final long SCAN_PERIOD_MS = 8000L;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile BluetoothScanUtil instance;

    /**
     * Bound to the main looper, so the stop timer and all listener calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Devices seen in the current scan, in the order found; cleared by startScan and copied by
     * finishScan.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private Context context;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private OnBluetoothScanListener listener;
    private String targetName;
    /**
     * True from just before scanner.startScan until a stop or a failure; onDevice's posted work
     * checks it, so results that arrive after the stop are dropped.
     */
    private boolean scanning;
    /**
     * Kept as one instance so that handler.removeCallbacks can cancel exactly the pending timer.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            finishScan();
        }
    };

    private BluetoothScanUtil() {
    }

    public static BluetoothScanUtil getInstance() {
        if (instance == null) {
            synchronized (BluetoothScanUtil.class) {
                if (instance == null) {
                    // Only created inside the lock, after the second null check, so two racing
                    // callers get the same object.
                    instance = new BluetoothScanUtil();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context the scans use. */
    public void init2(Context context) {
        // The application context is kept so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a scan. The listener gets onScanError when Bluetooth is off, missing or not allowed;
     * otherwise onDeviceFound per new device, onTargetFound for a device whose name contains
     * targetName (ignoring case), and onScanFinished with all devices when the time is up.
     */
    @SuppressLint("MissingPermission")
    public void startScan(String targetName, OnBluetoothScanListener listener) {
        // Cancels any pending timer and the previous callback; the previous listener is replaced
        // without being called.
        stopScan();
        // A null target becomes empty, which onDevice treats as no target, so onTargetFound is
        // never called.
        this.targetName = targetName == null ? "" : targetName;
        this.listener = listener;
        devices.clear();
        BluetoothAdapter adapter = null;
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager == null ? null : manager.getAdapter();
        }
        // A missing context from init2 also ends here, because adapter stays null.
        if (adapter == null) {
            fail("设备不支持蓝牙");
            return;
        }
        if (!adapter.isEnabled()) {
            fail("蓝牙未开启");
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            fail("无法获取蓝牙扫描器");
            return;
        }
        // A new callback per scan, so stopScan stops only this scan's callback.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onDevice(result.getDevice());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onDevice(result.getDevice());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Clearing the flag and the timer here keeps finishScan from reporting after the
                // error.
                scanning = false;
                handler.removeCallbacks(stopTask);
                fail("扫描失败，错误码：" + errorCode);
            }
        };
        try {
            // Set before startScan, so results that arrive at once are not dropped by onDevice.
            scanning = true;
            scanner.startScan(scanCallback);
            // The timer is posted only after the scan has started; on SecurityException no timer
            // is left behind.
            handler.postDelayed(stopTask, SCAN_PERIOD_MS);
            KLog.d("开始蓝牙扫描，目标：" + this.targetName);
        } catch (SecurityException e) {
            scanning = false;
            fail("缺少蓝牙扫描权限");
        }
    }

    /** Stops the running scan, if any, without telling the listener. */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        // Removing the timer first means a scan the caller stopped is never finished or reported
        // later.
        handler.removeCallbacks(stopTask);
        if (scanning && scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                KLog.e("停止扫描失败：" + e.getMessage());
            }
        }
        // Reset even when stopScan threw; with scanCallback null, a second stopScan does nothing.
        scanning = false;
        scanCallback = null;
    }

    @SuppressLint("MissingPermission")
    private void onDevice(final BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // The check and the list update run on the main looper, the same thread as finishScan, so
        // the list does not change while it is copied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // BluetoothDevice.equals compares addresses, so a device reported by both
                // onScanResult and onBatchScanResults is added and reported once.
                if (!scanning || devices.contains(device)) {
                    return;
                }
                devices.add(device);
                // A local copy, because listener is set to null when the scan ends.
                OnBluetoothScanListener current = listener;
                if (current == null) {
                    return;
                }
                current.onDeviceFound(device);
                String name = null;
                try {
                    name = device.getName();
                } catch (SecurityException ignored) {
                    // No name without the connect permission.
                }
                // Both sides are upper-cased, so target "nn20" matches a device named
                // "Polly-NN20-01"; the match follows onDeviceFound and happens once per device.
                if (name != null && !targetName.isEmpty()
                        && name.toUpperCase().contains(targetName.toUpperCase())) {
                    current.onTargetFound(device);
                }
            }
        });
    }

    private void finishScan() {
        // Stops first, so the list is final; the copy keeps it intact after the next startScan
        // clears devices.
        stopScan();
        OnBluetoothScanListener current = listener;
        listener = null;
        if (current != null) {
            current.onScanFinished(new ArrayList<>(devices));
        }
    }

    private void fail(final String error) {
        // Detached before posting, so a later fail or finishScan cannot reach the same listener;
        // the post delivers onScanError on the main thread after startScan has returned.
        final OnBluetoothScanListener current = listener;
        listener = null;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onScanError(error);
                }
            });
        }
    }

    /** What a scan reports. */
    public interface OnBluetoothScanListener {
        void onDeviceFound(BluetoothDevice device);

        void onTargetFound(BluetoothDevice device);

        /**
         * A raw list; finishScan fills it with BluetoothDevice objects.
         */
        void onScanFinished(ArrayList devices);

        void onScanError(String error);
    }
}
