/*
 * Runnable that finishes a transfer's tail-packet stage. If its generation still matches requestId
 * and the manager is busy, it reports success with the status byte when isReady() holds, or
 * failure otherwise, and resets state in both cases. A task for an older generation only logs.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class TailPacketTask implements Runnable {
    public final BleManager manager;
    public final int generation;
    public final byte status;

    public TailPacketTask(BleManager manager, int generation, byte status) {
        this.manager = manager;
        this.generation = generation;
        this.status = status;
    }

    @Override
    public final void run() {
        if (generation == manager.requestId && manager.busy) {
            if (!manager.isReady()) {
                KLog.d(5, "BleManager", "❌ 传图尾包保护阶段连接已断开");
                manager.onSendFailed(manager.appContext.getString(R.string.ble_string_27), status);
                manager.resetState();
            } else {
                manager.onSendSuccess(status);
                manager.resetState();
            }
        } else {
            KLog.d(4, "BleManager", "⚠️ 忽略过期传图尾包完成回调，generation=" + generation + " current=" + manager.requestId);
        }
    }
}
