/*
 * Forwards a status from a SelsariaClientImpl to its MessageCallback, on the UI thread of the
 * PetsNetSetActivity held in the callback's target. kind selects the runnable. 0 posts a
 * ScanErrorRunnable tagged 8. 1 posts a PetsConfigTask tagged 0 that also carries the client's
 * callbackDispatcher. Any other value posts a PetsConfigTask tagged 2.
 */
package app.selsaria;

import app.dispatch.ScanErrorRunnable;

import app.callback2.PetsConfigTask;

import app.callbacks.CallbackDispatcher;

import com.example.nn20.activity.PetsNetSetActivity;
import com.example.wifitransfer.manager.MessageCallback;

// 在界面线程上把状态通知给回调
public final class ClientCallbackTask implements Runnable {
    public final int kind;
    public final SelsariaClientImpl client;
    public final int status;

    /**
     * The arguments arrive as client, status, kind, which is not the order the fields are declared
     * in.
     */
    public ClientCallbackTask(SelsariaClientImpl client, int status, int kind) {
        this.kind = kind;
        this.client = client;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SelsariaClientImpl client = this.client;
                int status = this.status;
                // With no callback set, the status is dropped; the target must be a
                // PetsNetSetActivity, or the cast throws ClassCastException.
                if (client.callback != null) {
                    MessageCallback messageCallback = client.callback;
                    PetsNetSetActivity petsNetSetActivity = (PetsNetSetActivity) messageCallback.target;
                    petsNetSetActivity.runOnUiThread(new ScanErrorRunnable(messageCallback, status, 8));
                }
                break;
            }
            case 1: {
                SelsariaClientImpl client = this.client;
                int status = this.status;
                if (client.callback != null) {
                    MessageCallback messageCallback = client.callback;
                    CallbackDispatcher callbackDispatcher = client.callbackDispatcher;
                    PetsNetSetActivity petsNetSetActivity = (PetsNetSetActivity) messageCallback.target;
                    petsNetSetActivity.runOnUiThread(new PetsConfigTask(messageCallback, status, callbackDispatcher, 0));
                }
                break;
            }
            // Every kind other than 0 and 1 lands here, so an unexpected kind is not rejected.
            default: {
                SelsariaClientImpl client = this.client;
                int status = this.status;
                if (client.callback != null) {
                    MessageCallback messageCallback = client.callback;
                    CallbackDispatcher callbackDispatcher = client.callbackDispatcher;
                    PetsNetSetActivity petsNetSetActivity = (PetsNetSetActivity) messageCallback.target;
                    petsNetSetActivity.runOnUiThread(new PetsConfigTask(messageCallback, status, callbackDispatcher, 2));
                }
                break;
            }
        }
    }
}
