/*
 * Filters Bluetooth LE scan results for one of two device-picker screens, chosen by mode: 0 for
 * BluetoothDeviceActivity and any other value for PollyConectDeviceActivity. Each new, named
 * device whose name matches the signal name stored under keySignalName in MMKV is added to that
 * activity's devices list. It is then handed to the UI thread through a runnable. Scan failures
 * are posted to the UI thread as a ScanErrorRunnable.
 */
package app.callback2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.example.nn20.activity.BluetoothDeviceActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import java.util.ArrayList;

import base.BaseActivity;
import app.callback.ActivityRunnable;
import app.dispatch.ScanErrorRunnable;

public final class BleScanCallback extends ScanCallback {
    public final int mode;
    public final BaseActivity activity;

    public BleScanCallback(BaseActivity baseActivity, int i) {
        this.mode = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onScanFailed(int i) {
        // Mode also picks the code passed to ScanErrorRunnable, 7 for the first screen and 9 for
        // the second, together with Android's failure code i.
        switch (this.mode) {
            case 0:
                super.onScanFailed(i);
                ((BluetoothDeviceActivity) this.activity).runOnUiThread(new ScanErrorRunnable(this, i, 7));
                return;
            default:
                super.onScanFailed(i);
                ((PollyConectDeviceActivity) this.activity).runOnUiThread(new ScanErrorRunnable(this, i, 9));
                return;
        }
    }

    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        switch (this.mode) {
            case 0: {
                BluetoothDeviceActivity bluetoothDeviceActivity = (BluetoothDeviceActivity) this.activity;
                ArrayList devices = bluetoothDeviceActivity.devices;
                super.onScanResult(i, scanResult);
                BluetoothDevice device = scanResult.getDevice();
                // Duplicates are found with ArrayList.contains, which relies on
                // BluetoothDevice.equals, so a device reported again by repeated advertisements
                // stops here.
                if (device == null || devices.contains(device)) {
                    return;
                }
                String name = device.getName();
                KLog.e("扫描到的蓝牙名称：" + name);
                KLog.e("扫描到的蓝牙地址：" + device.getAddress());
                if (name == null) {
                    return;
                }
                // Matching on this screen ignores case: a name "Tag-ble-01" becomes "TAG-BLE-01",
                // contains "BLE", and is skipped before the signal-name test.
                if (name.toUpperCase().contains("BLE")) {
                    KLog.d("过滤带BLE的蓝牙设备：".concat(name));
                    return;
                } else if (name.toUpperCase().contains(MMKVUtils.getString("keySignalName", "").toUpperCase())) {
                    // The device joins the list before the UI runnable is posted, so a repeat
                    // result that arrives meanwhile is already caught by the contains test.
                    devices.add(device);
                    bluetoothDeviceActivity.runOnUiThread(new ActivityRunnable(this, device, 18));
                    return;
                } else {
                    return;
                }
            }
            default: {
                PollyConectDeviceActivity pollyConectDeviceActivity = (PollyConectDeviceActivity) this.activity;
                ArrayList devices = pollyConectDeviceActivity.devices;
                super.onScanResult(i, scanResult);
                BluetoothDevice device = scanResult.getDevice();
                if (device == null || devices.contains(device)) {
                    return;
                }
                String name = device.getName();
                KLog.e("扫描到的蓝牙名称：" + name);
                KLog.e("扫描到的蓝牙地址：" + device.getAddress());
                // Unlike mode 0, this screen has no BLE filter and compares names
                // case-sensitively.
                if (name != null && name.contains(MMKVUtils.getString("keySignalName", ""))) {
                    devices.add(device);
                    pollyConectDeviceActivity.runOnUiThread(new UiCallbackTask(this, device, 4));
                    return;
                } else {
                    return;
                }
            }
        }
    }
}
