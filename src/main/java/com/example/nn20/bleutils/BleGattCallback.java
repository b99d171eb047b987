/*
 * Relays BLE GATT connection-state and service-discovery callbacks, which Android delivers off the
 * main thread, onto the UI thread of the activity held in mContext. The static helpers take the
 * callback instance as a parameter so they can reach that context. On connect,
 * handleConnectionState starts service discovery, but on API 31+ only if BLUETOOTH_CONNECT is
 * granted; on disconnect it closes the GATT. showDiscoverResult reports the discovery status in a
 * toast.
 */
package com.example.nn20.bleutils;

import app.dispatch.ScanErrorRunnable;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import android.app.Activity;
import androidx.media3.common.util.c_2;

import androidx.core.content.ContextCompat;

public class BleGattCallback extends BluetoothGattCallback {
    private Context mContext;

    /** context is the activity whose UI thread hears the connection and discovery results. */
    public BleGattCallback(Context context) {
        mContext = context;
    }

    /**
     * mContext must be an Activity; any other Context makes this cast throw ClassCastException.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int i, int newState) {
        super.onConnectionStateChange(bluetoothGatt, i, newState);
        ((Activity) mContext).runOnUiThread(new c_2(this, newState, bluetoothGatt, 5));
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
        super.onServicesDiscovered(bluetoothGatt, i);
        ((Activity) mContext).runOnUiThread(new ScanErrorRunnable(this, i, 4));
    }

    /**
     * The values 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED. On API 31+
     * without BLUETOOTH_CONNECT the method returns without discovering services or showing a
     * toast.
     */
    public static void handleConnectionState(BleGattCallback bleGattCallback, int newState, BluetoothGatt bluetoothGatt) {
        if (newState == 2) {
            if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(bleGattCallback.mContext, "android.permission.BLUETOOTH_CONNECT") == 0) {
                bluetoothGatt.discoverServices();
                Toast.makeText(bleGattCallback.mContext, "连接成功，正在发现服务...", 0).show();
                return;
            }
            return;
        }
        if (newState == 0) {
            Toast.makeText(bleGattCallback.mContext, "连接已断开", 0).show();
            // close releases the GATT client, so this BluetoothGatt cannot be used again; a new
            // connection needs a new one.
            bluetoothGatt.close();
        }
    }

    public static void showDiscoverResult(BleGattCallback bleGattCallback, int i) {
        // A status of 0 is BluetoothGatt.GATT_SUCCESS; any other status is shown in the message.
        if (i == 0) {
            Toast.makeText(bleGattCallback.mContext, "服务发现成功", 0).show();
            return;
        }
        Toast.makeText(bleGattCallback.mContext, "服务发现失败，错误码：" + i, 0).show();
    }
}
