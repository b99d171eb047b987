/*
 * Callback contract through which the BLE manager's tasks report log lines, progress counts,
 * status bytes, received frames, errors, messages and warnings to a listener.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.bleutils.BleProtocolUtils;

// -------------------- 回调接口 --------------------

public interface BleCallback {
    void onLog(String msg);

    void onProgress(int current, int total);

    void onStatus(byte status);

    void onReceive(BleProtocolUtils.BleReceiveData data);

    void onError(String msg, byte status);

    void onMessage(String msg);

    void onWarning(String msg);
}
