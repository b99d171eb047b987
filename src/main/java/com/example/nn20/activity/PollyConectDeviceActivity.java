/*
 * Searches for nearby Bluetooth LE devices for the chosen pet device and lists what it finds.
 * initView binds the views and builds the Bluetooth adapter and the list adapter, and initData
 * reads the launch mode, the stored pet image and the stored device name. startScanning runs a
 * chain of checks: adapter present, runtime permissions, Bluetooth on, BLE feature and scanner
 * available. Each failed check either asks the user for something or shows the retry layout
 * through showUnavailable. Otherwise it starts a scan and posts a DeviceScanRunnable to run 5
 * seconds later. Permission answers come back through onRequestPermissionsResult, which starts the
 * scan again, while the devices list and the main-thread handler are shared by scanning,
 * resetScanState and onDestroy.
 */
package com.example.nn20.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.AppHelpers;

import com.example.wifitransfer.manager.BleManager;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.util.ArrayList;

import app.callback2.BleScanCallback;
import app.callback2.PollyConnectClickListener;
import app.callback2.DeviceConnectHandler;
import app.callback2.DeviceScanRunnable;

import app.adapter.MultiTypeAdapter2;

import base.BaseActivity;

import permission.PermissionChecker;

public final class PollyConectDeviceActivity extends BaseActivity {

    public TextView titleText;
    public TextView statusText;
    public Button retryButton;
    public Button refreshButton;
    public RecyclerView deviceList;

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bleScanner;
    public MultiTypeAdapter2 deviceAdapter;

    /**
     * Raw list of found devices. startScanning clears it twice per run, and it reaches the screen
     * only as a copy made by updateDeviceListState.
     */
    public final ArrayList devices = new ArrayList();
    /**
     * Main-looper handler that carries the 5 s scan timeout. resetScanState and onDestroy remove
     * every callback on it, so anything else posted here is dropped along with the timeout.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. startScanning uses it only to show the system prompt that
     * turns Bluetooth on, and the result goes to a DeviceConnectHandler.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DeviceConnectHandler(this));
    /**
     * Holds the exact instance given to startScan, since stopScan needs that same instance. It is
     * cleared only after a stop that had permission.
     */
    public BleScanCallback scanCallback;

    public ImageView petImage;
    public LinearLayout retryLayout;
    public Button pollyButton;
    public static final int DEFAULT_START_TYPE = 0;
    /**
     * Chooses the back target in onLeftClick: 1 opens PollyHomeActivity, 2 opens
     * TablePartnerActivity, and 0 or any other value goes back to MainActivity for device
     * selection.
     */
    public int startType = DEFAULT_START_TYPE; // 启动类型

    /**
     * Outside an Activity there is no task to join, so FLAG_ACTIVITY_NEW_TASK is added;
     * startActivity from an application or service context requires it.
     */
    public static void launch(Context context,int startMode) {
        Intent intent = new Intent(context, PollyConectDeviceActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The key must match the getIntExtra call in initData, or startType falls back to 0.
        intent.putExtra("startType", startMode);
        context.startActivity(intent);
    }

    /** Ends a search: the scan stops, its 5 s timer is dropped and a new search can be asked for. */
    public final void resetScanState() {
        // The scan is stopped before the handler is emptied, so the timeout cannot fire against a
        // scan that is already gone.
        stopScanning();
        // A null token removes every pending callback and message on this handler, not only the
        // timeout.
        handler.removeCallbacksAndMessages(null);
        // Shows the refresh button again; startScanning hides it while a scan runs.
        refreshButton.setVisibility(View.VISIBLE);
    }

    /** The list shows every device found so far. */
    public final void updateDeviceListState() {
        // onDestroy sets deviceAdapter to null, so calls that arrive after that do nothing instead
        // of throwing.
        if (deviceAdapter != null) {
            // Hands the adapter a copy, so later additions to or clears of devices do not change
            // the adapter's data behind its back.
            deviceAdapter.setData(new ArrayList(devices));
        }
    }

    @SuppressLint("MissingPermission")
    public final void showUnavailable() {
        resetScanState();
        statusText.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
    }

    @SuppressLint("MissingPermission")
    public final void startScanning() {
        retryLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
        devices.clear();
        deviceAdapter.clearData();
        // No adapter means the device has no Bluetooth at all, so this ends at the retry layout.
        if (bluetoothAdapter == null) {
            String message = getString(R.string.ble_string_2);
            showUnavailable();
            KLog.log("设备不支持蓝牙");
            return;
        }

        // 检查权限
        if (Build.VERSION.SDK_INT >= 31) {
            String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            for (String permission : permissions) {
                int checkResult = PermissionChecker.checkPermission(this, permission);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    PermissionChecker.requestPermissions(this, permissions, 105);
                    KLog.log("需要蓝牙权限");
                    return;
                }
            }
        } else {
            int locationPermission = PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
                KLog.log("需要位置权限");
                return;
            }
        }

        // 检查蓝牙是否开启
        if (!bluetoothAdapter.isEnabled()) {
            @SuppressLint("MissingPermission") Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            permissionLauncher.launch(enableIntent);
            KLog.log("蓝牙未开启");
            return;
        }

        // The BLE feature is checked only after Bluetooth is on; lacking it ends at the retry
        // layout.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            String message = getString(R.string.ble_string_3);
            showUnavailable();
            KLog.log("设备不支持 BLE");
            return;
        }
        // From here the scan really starts. Refresh is hidden, and any earlier scan is stopped
        // first so that only one callback is ever registered with the scanner.
        setTitleText(getString(R.string.pets_string_7));
        refreshButton.setVisibility(View.GONE);
        stopScanning();
        devices.clear();

        // getBluetoothLeScanner returns null when Bluetooth is off, so the result is checked
        // before use. It is stored first so that stopScanning sees the current scanner.
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        bleScanner = scanner;
        if (scanner == null) {
            String message = getString(R.string.ble_string_4);
            showUnavailable();
            KLog.log("无法获取 BLE 扫描器");
            resetScanState();
            return;
        }
        // Permission is checked again right before startScan. If it fails, the state is reset and
        // the button returns instead of a scan starting without permission.
        boolean scanPermissionGranted = Build.VERSION.SDK_INT >= 31 ?
                PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED :
                PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!scanPermissionGranted) {
            resetScanState();
            return;
        }
        BleScanCallback callback = new BleScanCallback(this, 1);
        // Stored before startScan so that stopScanning and resetScanState can stop this exact
        // callback.
        scanCallback = callback;
        scanner.startScan(callback);
        DeviceScanRunnable runnable = new DeviceScanRunnable(this, 0);
        // After 5000 ms the DeviceScanRunnable runs on the main thread. resetScanState and
        // onDestroy cancel it early.
        handler.postDelayed(runnable, 5000L);
    }

    @SuppressLint("MissingPermission")
    public final void stopScanning() {
        BluetoothLeScanner scanner = bleScanner;
        if (scanner != null) {
            BleScanCallback callback = scanCallback;
            if (callback != null) {
                boolean hasScanPermission;
                if (Build.VERSION.SDK_INT >= 31) {
                    hasScanPermission = PermissionChecker.checkPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasScanPermission = PermissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                }
                if (hasScanPermission) {
                    scanner.stopScan(callback);
                    scanCallback = null;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        resetScanState();
        stopScanning();
        handler.removeCallbacksAndMessages(null);
        devices.clear();
        deviceAdapter.clearData();
        deviceAdapter = null;
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        KLog.log("点击了返回区域");
        if (startType == 1){
            PollyHomeActivity.launch(this);
        } else if (startType == 2) {
            TablePartnerActivity.start(this);
        } else {
            if (startType != 2 && startType != 2) {
                if (getActivity() != null) {
                    getActivity().getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE).edit().putBoolean("device_selected", false).apply();
                    MMKVUtils.putInt(0, "keyDeviceType2");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                    // task, so MainActivity becomes the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("ACTION_SELECT_DEVICE", true);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        BleManager.getInstance().onPermissionResult(requestCode, grantResults);

        if (requestCode == 101 || requestCode == 105) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    String message = Build.VERSION.SDK_INT >= 31 ?
                            getString(R.string.ble_string_12) : getString(R.string.ble_string_13);
                    showUnavailable();
                    return;
                }
            }
            startScanning();
        }
    }

    @Override
    public void onRightClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_polly_conect_device;
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        // An absent extra leaves startType at 0, the MainActivity back path.
        this.startType = intent.getIntExtra("startType",DEFAULT_START_TYPE);
        String petImagePath = MMKVUtils.getString("keyPollyImagePath", "");
        AppHelpers.logText("宠物图片地址：", petImagePath);
        GlideUtils.loadImageWithQuality(this,petImagePath,petImage,false);
        String selectDeviceName = MMKVUtils.getString("keySelectDeviceName", "");
        AppHelpers.logText("设备名称：", selectDeviceName);
        titleText.setText(selectDeviceName);
        // The Polly button label is the pets_string_3 format filled with the stored device name.
        pollyButton.setText(String.format(getString(R.string.pets_string_3), selectDeviceName));
        // Stores the device type from the name, ignoring case: for example, "polly-01" becomes
        // "POLLY-01", which contains POLLY, so 2 is stored, and any other name stores 1. An empty
        // name also stores 1.
        if (selectDeviceName.toUpperCase().contains("POLLY")) {
            MMKVUtils.putInt(2, "keySelectedDeviceType");
        } else {
            MMKVUtils.putInt(1, "keySelectedDeviceType");
        }
    }

    @Override
    public final void initView() {
        this.petImage = findViewById(R.id.iv_pets); // 显示宠物图片
        this.titleText = findViewById(R.id.tv_title); // 显示标题
        this.statusText = findViewById(R.id.tv_status); // 显示状态
        this.retryButton = findViewById(R.id.btn_retry); // 重试按钮
        this.deviceList = findViewById(R.id.device_list); // 显示设备列表
        this.retryLayout = findViewById(R.id.ll_retry); // 重试布局
        this.retryLayout.setVisibility(View.GONE); // 隐藏重试布局
        this.statusText.setText(getString(R.string.pets_string_2));
        this.refreshButton = findViewById(R.id.btn_refresh); // 刷新按钮
        // All three buttons share one listener class, told apart by the index passed in: 0 for
        // retry, 1 for refresh and 2 for the Polly button.
        this.retryButton.setOnClickListener(new PollyConnectClickListener(this,0));
        this.refreshButton.setOnClickListener(new PollyConnectClickListener(this,1));
        this.pollyButton = findViewById(R.id.btn_polly); // Polly按钮
        this.pollyButton.setVisibility(View.VISIBLE); // 显示Polly按钮
        this.pollyButton.setOnClickListener(new PollyConnectClickListener(this,2));
        // "bluetooth" is the Context.BLUETOOTH_SERVICE name. getAdapter can return null on
        // hardware without Bluetooth, which startScanning handles.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService("bluetooth");
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        MultiTypeAdapter2 adapter = new MultiTypeAdapter2(this,0);
        this.deviceAdapter = adapter;
        MultiTypeAdapter2 multiTypeAdapter = this.deviceAdapter;
        // The adapter's selectedIds and popup hooks each get their own DeviceConnectHandler tied
        // to this activity.
        multiTypeAdapter.selectedIds = new DeviceConnectHandler(this);
        MultiTypeAdapter2 multiTypeAdapter2 = this.deviceAdapter;
        multiTypeAdapter2.popup = new DeviceConnectHandler(this);
        this.deviceList.setAdapter(multiTypeAdapter2);
    }
}
