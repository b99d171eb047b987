/*
 * Logs the confirmed choice and closes the GATT connection through BleManager's single instance;
 * confirming does nothing else, whatever kind the callback was built with.
 */
package app.callback2;

import com.example.nn20.utils.KLog;
import com.example.wifitransfer.manager.BleManager;

import callback.CommentActionCallback;

/**
 * A confirm popup's answer, by kind. 25: the home page's "disconnect the device's Bluetooth?":
 * confirming drops the BLE link (BleManager posts the status event the page refreshes on).
 */
public final class ActionCallback implements CommentActionCallback {
    public final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        KLog.info("断开蓝牙连接");
        BleManager.getInstance().disconnectGatt();
    }
}
