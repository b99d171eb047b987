/*
 * Runnable for two connect-related steps: type 0 calls manager.sendNextBatch, and any other type
 * acts as a connect timeout that, when services are not ready and a GATT object exists, reports
 * connect failure and disconnects.
 */
package com.example.wifitransfer.manager;

import android.util.Log;

import com.guangshen.beambox.R;

public final class ConnectTimeoutTask implements Runnable {
    public final BleManager manager;
    public final int taskType;

    public ConnectTimeoutTask(BleManager manager, int taskType) {
        this.taskType = taskType;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                manager.sendNextBatch();
                break;
            }
            default: {
                // Does nothing once services are ready or gatt is null.
                if (!manager.servicesReady && manager.gatt != null) {
                    Log.e("BleManager", "连接超时（15秒），主动断开");
                    manager.notifyConnectFailed(manager.appContext.getString(R.string.ble_string_19));
                    manager.disconnectGatt();
                }
                break;
            }
        }
    }
}
