/*
 * Bluetooth scan listener for CustomSecondarySetNet. While a scan runs it only logs devices; when
 * the scan finishes it picks the first device whose name contains the target name, ignoring case,
 * stores it as the owner's selectedDevice and passes found or not found to updateNetworkStatus. A
 * scan error passes false.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;

import androidx.camera.core.processing.h_2;

import com.example.nn20.bleutils.BluetoothScanUtil;
import com.example.nn20.custom.CustomSecondarySetNet;
import com.example.nn20.utils.KLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class BluetoothCallback implements BluetoothScanUtil.OnBluetoothScanListener {
    public final CustomSecondarySetNet owner;
    public final String targetName;
    public final h_2 callback;

    public BluetoothCallback(CustomSecondarySetNet owner, String string, h_2 multiPurposeTask) {
        this.owner = owner;
        this.targetName = string;
        this.callback = multiPurposeTask;
    }


    @Override
    public final void onScanError(String error) {
        KLog.e("扫描失败：" + error);
        callback.updateNetworkStatus(false);
    }

    @Override
    public final void onTargetFound(BluetoothDevice device) {
        KLog.d("实时找到目标设备：" + device.getName());
    }

    @Override
    public final void onScanFinished(ArrayList devices) {
        boolean isFound = false;
        Iterator iterator = devices.iterator();
        while (true) {
            if (iterator.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) iterator.next();
                // Devices without a name are skipped, so getName() is never uppercased while null.
                if (device.getName() != null) {
                    KLog.d("是否存在：" + device.getName().toUpperCase().contains(this.targetName.toUpperCase()));
                    // Both sides are uppercased, so target "lamp" matches a device named
                    // "Desk-LAMP-02".
                    if (device.getName().toUpperCase().contains(this.targetName.toUpperCase())) {
                        isFound = true;
                        this.owner.selectedDevice = device;
                        // The first match wins; if nothing matches, selectedDevice keeps its
                        // earlier value.
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // Called once for each finished scan, with false when the list is empty.
        this.callback.updateNetworkStatus(isFound);
    }

    @Override
    public final void onDeviceFound(BluetoothDevice device) {
        KLog.d("发现设备：" + device.getName());
    }
}
