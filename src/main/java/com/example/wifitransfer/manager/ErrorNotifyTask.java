/*
 * Runnable that delivers an error message and status byte to the manager's listener, preferring
 * lastCallback and falling back to pendingCallback; when both are null the error is dropped.
 */
package com.example.wifitransfer.manager;

/**
 * 功能：通知错误日志，你可以理解为异步
 */
public final class ErrorNotifyTask implements Runnable {
    public final BleManager manager;

    public final String message;
    public final byte status;

    public ErrorNotifyTask(BleManager manager, byte status, String message) {
        this.manager = manager;
        this.status = status;
        this.message = message;
    }

    @Override
    public final void run() {

        BleCallback cb = manager.lastCallback != null ? manager.lastCallback : manager.pendingCallback;
        if (cb != null) {
            cb.onError(message, status);
        }
    }
}
