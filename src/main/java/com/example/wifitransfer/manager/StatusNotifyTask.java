/*
 * Runnable that passes a status byte to onStatus of manager.lastCallback, or of pendingCallback
 * when lastCallback is null; nothing happens when both are null.
 */
package com.example.wifitransfer.manager;

/**
 * 功能：通知状态，你可以理解为异步
 */
public final class StatusNotifyTask implements Runnable {
    public final BleManager manager;
    public final byte status;

    public StatusNotifyTask(BleManager manager, byte status) {
        this.manager = manager;
        this.status = status;
    }

    @Override
    public final void run() {
        BleCallback cb = manager.lastCallback != null ? manager.lastCallback : manager.pendingCallback;
        if (cb != null) {
            cb.onStatus(status);
        }
    }
}
