/*
 * Runs a time-limited Bluetooth LE scan for a device-picker screen and switches the layout between
 * a searching state, a device list and an error panel. startScan works through a chain of guards:
 * adapter present, runtime permissions for the SDK level, Bluetooth enabled, LE supported. Each
 * failed guard either shows an error or starts a permission request or enable prompt, then
 * returns. A started scan leaves shared state in the scanning flag, the scanner, the callback and
 * a delayed task on the main-thread handler, and stopScan clears all of it. Permission results
 * call startScan again, and onPause, onStop and onDestroy each call stopScan.
 */
package com.example.nn20.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.example.wifitransfer.manager.BleManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.BluetoothClickListener;
import app.callback2.BluetoothDeviceRunnable;
import app.callback2.BleScanCallback;
import app.callback2.BluetoothDeviceListener;

import app.adapter.MultiTypeAdapter2;

import base.BaseActivity;

import permission.PermissionChecker;

public final class BluetoothDeviceActivity extends BaseActivity {

    public static final int FLAG_NONE = 0;

    /**
     * Delay in milliseconds before the task in stopScanTask runs; 5000 gives each new scan, and
     * each restart while scanning, a five-second window.
     */
    private static final long SCAN_PERIOD = 5000;

    /**
     * Emptied on every startScan, again on a restart while already scanning, and in onDestroy.
     */
    public final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    public ProgressBar progressBar;
    public ImageView errorImage;
    public TextView errorText;
    public Button retryButton;
    public RecyclerView deviceList;
    public TextView searchingText;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bluetoothLeScanner;
    public BleScanCallback scanCallback;
    public MultiTypeAdapter2 adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable stopScanTask;
    /**
     * Set true only after the scanner's startScan returns without an exception, and set false by
     * stopScan; volatile so a write is seen by reads on other threads.
     */
    public volatile boolean scanning = false;
    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; results go to a BluetoothDeviceListener bound to this
     * activity.
     */
    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new BluetoothDeviceListener(this)
    );

    @Override
    public final int getLayoutId() {
        return R.layout.activity_bluetooth_device;
    }

    @Override
    public final void initView() {
        progressBar = findViewById(R.id.progress_bar);
        errorImage = findViewById(R.id.error_image);
        errorText = findViewById(R.id.error_text);
        retryButton = findViewById(R.id.btn_retry);
        deviceList = findViewById(R.id.device_list);
        searchingText = findViewById(R.id.searching_text);

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter may be null; startScan checks for that first and shows an error instead of
        // scanning.
        bluetoothAdapter = bluetoothManager.getAdapter();
        // startScan calls adapter.clearData without a null check, so the adapter must exist before
        // the first startScan.
        adapter = new MultiTypeAdapter2(this, 0);
        adapter.selectedIds = new BluetoothDeviceListener(this);
        deviceList.setAdapter(adapter);
        // One listener class serves three buttons, told apart by the index 0, 1 or 2 passed with
        // the activity.
        retryButton.setOnClickListener(new BluetoothClickListener(this, 0));
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BluetoothClickListener(this, 1));
        TextView btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new BluetoothClickListener(this, 2));
    }

    @Override
    public final void initData() {
        startScan();
    }

    /**
     * Called from initData and after granted permissions; every early return leaves the UI either
     * in the searching state or on the error panel.
     */
    public final void startScan() {
        // The searching state is set before any guard so that each exit below either keeps it
        // while a prompt is pending or replaces it through showError.
        progressBar.setVisibility(View.VISIBLE);
        searchingText.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);

        devices.clear();
        adapter.clearData();

        if (bluetoothAdapter == null) {
            showError(getString(R.string.ble_string_2));
            return;
        }

        String[] perms;
        // On Android 12 and above the scan and connect permissions are needed, below it fine
        // location; if any is missing, all are requested with code 105 and
        // onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = new String[]{
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT
            };
            for (String perm : perms) {
                if (PermissionChecker.checkPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    PermissionChecker.requestPermission(this, perms, 105);
                    return;
                }
            }
        } else {
            if (PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PermissionChecker.requestPermission(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 105);
                KLog.info("没有权限");
                return;
            }
        }

        // With Bluetooth off, the system enable prompt is launched and this call does not scan;
        // any later scan starts from outside this method.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableIntent);
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showError(getString(R.string.ble_string_3));
            return;
        }

        // A second scan is not started while one runs; the list is cleared and the pending stop
        // task is replaced, so a refresh 3 s into a scan moves the stop to 8 s after the scan
        // began.
        if (scanning) {
            KLog.info("已在扫描中，重置 UI 和延长扫描时间");
            devices.clear();
            if (adapter != null) {
                adapter.clearData();
            }
            if (stopScanTask != null) {
                handler.removeCallbacks(stopScanTask);
            }
            stopScanTask = new BluetoothDeviceRunnable(this, 0);
            handler.postDelayed(stopScanTask, SCAN_PERIOD);
            return;
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            showError(getString(R.string.ble_string_4));
            return;
        }

        // The permission for this SDK level is checked again here; if it is missing, the method
        // returns with the searching UI still showing.
        boolean hasPermission;
        if (sdkVersion >= Build.VERSION_CODES.S) {
            hasPermission = PermissionChecker.checkPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        if (!hasPermission) {
            KLog.info("跳过");
            return;
        }

        scanCallback = new BleScanCallback(this, 0);
        // Any exception while starting is logged, stopScan clears the scanner and callback, and
        // the error panel shows the exception message.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (PermissionChecker.checkPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    KLog.info("缺少 BLUETOOTH_SCAN 权限，取消本次扫描请求");
                    return;
                }
            } else {
                if (PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    KLog.info("缺少位置权限，取消本次扫描请求");
                    return;
                }
            }
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // A null filter list reports every advertising device, and low-latency mode scans at
            // the highest duty cycle.
            bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
            scanning = true;
        } catch (Exception e) {
            KLog.log(Log.WARN, "开始扫描失败", e);
            stopScan();
            showError(getString(R.string.ble_string_10) + ": " + e.getMessage());
            return;
        }

        // The stop task is posted only after a scan has actually started, to run SCAN_PERIOD
        // later.
        stopScanTask = new BluetoothDeviceRunnable(this, 1);
        handler.postDelayed(stopScanTask, SCAN_PERIOD);
    }


    /**
     * Can be called with no scan running: with a null scanner it only clears the flag. The pending
     * stop task is removed first so it does not fire after a manual stop.
     */
    public final void stopScan() {
        KLog.info("停止 BLE 扫描");
        if (stopScanTask != null) {
            handler.removeCallbacks(stopScanTask);
        }

        if (bluetoothLeScanner != null) {
            try {
                // Logs the BLUETOOTH_SCAN grant state whatever the SDK level.
                KLog.info("当前扫描权限状态：" + (PermissionChecker.checkPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED));
                bluetoothLeScanner.stopScan(scanCallback);
                KLog.info("BLE 扫描已停止");
            } catch (Exception e) {
                KLog.log(Log.WARN, "停止扫描时异常（可能是权限问题，但已尽力）", e);
            } finally {
                scanCallback = null;
                bluetoothLeScanner = null;
                scanning = false;
                KLog.info("扫描器和回调已清空，isScanning=false");
            }
        } else {
            scanning = false;
        }
    }

    public final void showDeviceList() {
        progressBar.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);

        // onDestroy sets the adapter to null, so a new one is created here in that case; otherwise
        // the existing one is told its data changed.
        if (adapter == null) {
            adapter = new MultiTypeAdapter2(this, 0);
            deviceList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the searching UI and the list with the error image, the message and the retry
     * button.
     */
    public final void showError(String message) {
        progressBar.setVisibility(View.GONE);
        searchingText.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
    }

    @Override
    public final void onPause() {
        super.onPause();
        KLog.info("onPause: 停止蓝牙扫描");
        // onStop also calls stopScan; by then the scanner is null, so that second call only resets
        // the flag.
        stopScan();
    }

    @Override
    public final void onStop() {
        super.onStop();
        KLog.info("onStop: 停止蓝牙扫描");
        stopScan();
    }

    /**
     * Does not restart the scan that onPause stopped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        KLog.info("onResume");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        KLog.info("onDestroy: 开始清理资源");
        stopScan();
        // Clears every pending post on the handler, not only the stop task.
        handler.removeCallbacksAndMessages(null);
        devices.clear();
        if (adapter != null) {
            adapter.clearData();
        }
        adapter = null;
        scanCallback = null;
        bluetoothLeScanner = null;
        KLog.info("onDestroy: 资源清理完成");
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to the BleManager singleton before this screen handles codes 101
        // and 105.
        BleManager.getInstance().onPermissionResult(requestCode, grantResults);

        if (requestCode == 101 || requestCode == 105) {
            // An empty grantResults array leaves allGranted true, so startScan runs again and
            // repeats its own permission checks.
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                startScan();
            } else {
                // The message is chosen by SDK level, matching which permissions were requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    showError(getString(R.string.ble_string_12));
                } else {
                    showError(getString(R.string.ble_string_13));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }
}
