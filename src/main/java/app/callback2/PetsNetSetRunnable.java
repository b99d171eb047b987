/*
 * Timed and queued actions for the Wi-Fi provisioning screen, all working on shared
 * PetsNetSetActivity state: the bleConnected, configSending and ackReceived flags, its handler,
 * dialog and Selsaria client. The two timeout cases show a toast and close the dialog, and only
 * the Bluetooth one also releases the client.
 */
package app.callback2;

import app.selsaria.SelsariaClientImpl;
import app.selsaria.SelsariaSessionTask;
import app.callbacks.CallbackDispatcher;

import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * Runnable for the Wi-Fi provisioning screen: 0 is the provisioning timeout, 1 clears a pending
 * send, 2 is the Bluetooth connection timeout, others close the Selsaria connection.
 */
public final class PetsNetSetRunnable implements Runnable {
    public final int type;
    public final PetsNetSetActivity activity;

    public PetsNetSetRunnable(PetsNetSetActivity petsNetSetActivity, int i) {
        this.type = i;
        this.activity = petsNetSetActivity;
    }

    @Override
    public final void run() {
        PetsNetSetActivity petsNetSetActivity = this.activity;
        switch (this.type) {
            case 0:
                int i = PetsNetSetActivity.defaultStatus;
                KLog.error("配网请求超时，关闭对话框");
                // bleConnected is cleared before the failure toast is shown.
                petsNetSetActivity.bleConnected = false;
                Toaster.show(petsNetSetActivity.getString(R.string.find_ai_fail_tips2));
                petsNetSetActivity.closeDialog();
                return;
            case 1:
                // Only a send still marked in progress is reset; clearing both flags and removing
                // disconnectTask from the handler stops that pending disconnect from firing.
                if (petsNetSetActivity.configSending) {
                    petsNetSetActivity.configSending = false;
                    petsNetSetActivity.ackReceived = false;
                    petsNetSetActivity.handler.removeCallbacks(petsNetSetActivity.disconnectTask);
                    return;
                }
                return;
            case 2:
                int i2 = PetsNetSetActivity.defaultStatus;
                KLog.error("蓝牙连接超时，关闭对话框");
                petsNetSetActivity.bleConnected = false;
                Toaster.show(petsNetSetActivity.getString(R.string.ble_string_19));
                petsNetSetActivity.closeDialog();
                // Unlike the provisioning timeout, a failed Bluetooth connection also releases the
                // client.
                petsNetSetActivity.releaseClient();
                return;
            default:
                CallbackDispatcher callbackDispatcher = petsNetSetActivity.selsariaClient;
                if (callbackDispatcher != null) {
                    try {
                        // The dispatcher's target is cast to SelsariaClientImpl; a failed cast or
                        // submit is logged and swallowed.
                        SelsariaClientImpl connection = (SelsariaClientImpl) callbackDispatcher.target;
                        // The close request, SelsariaSessionTask type 3, runs on the connection's
                        // executor, not on this thread.
                        connection.executor.submit(new SelsariaSessionTask(connection, 3));
                    } catch (Exception e) {
                        KLog.println(5, "requestCloseConnection exception", e);
                    }
                }
                // Release and dialog close run even when there was no client or the close request
                // failed.
                petsNetSetActivity.releaseClient();
                petsNetSetActivity.closeDialog();
                return;
        }
    }
}
