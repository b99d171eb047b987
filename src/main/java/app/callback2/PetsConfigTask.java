/*
 * Handles three Bluetooth provisioning results for PetsNetSetActivity, chosen by type: 0 is the
 * config send result, 1 is the GATT-prepared result, and any other value is the security
 * negotiation result. Each case takes the activity from manager.target and updates its flags and
 * Handler timers, with a status of 0 meaning success. A failed connect or security result calls
 * onConnectFailed. A failed send may retry once before the sending state is reset.
 */
package app.callback2;

import android.os.Handler;

import app.callbacks.CallbackDispatcher;
import app.selsaria.SelsariaClientImpl;
import app.selsaria.SelsariaSessionTask;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.KLog;

public final class PetsConfigTask implements Runnable {
    public final int type;
    public final MessageCallback manager;
    public final int status;
    public final CallbackDispatcher callback;

    /**
     * The parameters come in a different order from the fields: manager, status, callback, then
     * type.
     */
    public PetsConfigTask(MessageCallback manager, int status, CallbackDispatcher callback, int type) {
        this.type = type;
        this.manager = manager;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                MessageCallback manager = this.manager;
                final PetsNetSetActivity activity = (PetsNetSetActivity) manager.target;
                // The value is read before the branches change it, so the log and the retry check
                // both see the state from before this result.
                boolean ackReceived = activity.ackReceived;
                androidx.viewpager.widget.TaskRunnable disconnectTask = activity.disconnectTask;
                PetsNetSetRunnable resultTimeoutTask = activity.resultTimeoutTask;
                Handler handler = activity.handler;
                KLog.info("发送配置回调 status=" + status + " retryOnce=" + ackReceived);
                if (status == 0) {
                    activity.pendingSsid = null;
                    activity.pendingPassword = null;
                    activity.configSending = true;
                    activity.ackReceived = false;
                    // Old timers are removed before new ones are posted, so a repeated success
                    // leaves a single disconnect task at 300 ms and a single result timeout at 15
                    // s.
                    handler.removeCallbacks(resultTimeoutTask);
                    handler.removeCallbacks(disconnectTask);
                    handler.postDelayed(disconnectTask, 300L);
                    handler.postDelayed(resultTimeoutTask, 15000L);
                } else {
                    // ackReceived also marks that the single retry was used. The first -3001 with
                    // a non-null callback sets it and reposts the send 600 ms later. If that send
                    // returns -3001 again, the flag is already true, so the else branch clears the
                    // sending state and cancels both timers.
                    boolean noAck = status == -3001 && !ackReceived;
                    CallbackDispatcher callback = this.callback;
                    if (noAck && callback != null) {
                        activity.ackReceived = true;
                        KLog.info("配置发送返回-3001，准备自动重试一次");
                        handler.postDelayed(new PetsNetSetRunnable2(manager, callback, 0), 600L);
                    } else {
                        activity.configSending = false;
                        activity.ackReceived = false;
                        handler.removeCallbacks(resultTimeoutTask);
                        handler.removeCallbacks(disconnectTask);
                    }
                }
                break;
            }
            case 1: {
                // 获取当前连接状态码
                int status = this.status;
                androidx.recyclerview.widget.AppHelpers.logNumber("onGattPrepared status=", status);
                // 获取Activity实例
                PetsNetSetActivity activity2 = (PetsNetSetActivity) this.manager.target;
                // The connect timeout is cancelled on both outcomes, so it cannot fire after this
                // result has been handled.
                activity2.handler.removeCallbacks(activity2.connectTimeoutTask);
                // 如果连接状态为0（成功）
                if (status == 0) {
                    activity2.bleConnected = true;
                    // 获取连接回调实例
                    CallbackDispatcher callback = this.callback;
                    // The callback's target must be the Selsaria client; a null callback here throws.
                    SelsariaClientImpl bleClient = (SelsariaClientImpl) callback.target;
                    // 提交任务，在Executor 中执行
                    bleClient.executor.submit(new SelsariaSessionTask(bleClient, 2));
                } else {
                    activity2.onConnectFailed();
                }
                break;
            }
            default: {
                MessageCallback manager2 = this.manager;
                PetsNetSetActivity activity3 = (PetsNetSetActivity) manager2.target;
                int status2 = this.status;
                androidx.recyclerview.widget.AppHelpers.logNumber("安全协商结果 status=", status2);
                // 如果安全协商状态为0（成功）
                if (status2 == 0) {
                    activity3.securityReady = true;
                    // Processing continues with PetsNetSetRunnable2 type 1 after 800 ms, using the
                    // same manager and callback.
                    activity3.handler.postDelayed(new PetsNetSetRunnable2(manager2, this.callback, 1), 800L);
                } else {
                    activity3.onConnectFailed();
                }
                break;
            }
        }
    }
}
