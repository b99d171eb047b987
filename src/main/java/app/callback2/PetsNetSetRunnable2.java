/*
 * Passes the dispatcher data to PetsNetSetActivity.sendWifiConfig when run. The activity is taken
 * from the MessageCallback's target, and every mode does the same.
 */
package app.callback2;

import app.callbacks.CallbackDispatcher;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.wifitransfer.manager.MessageCallback;

/**
 * PetsNetSetActivity 配网任务：把配置数据交给Activity发送
 */
public final class PetsNetSetRunnable2 implements Runnable {

    public final int mode;
    public final MessageCallback holder;
    public final CallbackDispatcher data;

    public PetsNetSetRunnable2(MessageCallback holder, CallbackDispatcher data, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void run() {
        // The holder's target must be a PetsNetSetActivity. Any other type throws
        // ClassCastException before anything is sent.
        PetsNetSetActivity activity = (PetsNetSetActivity) holder.target;

        switch (mode) {
            case 0:
                // 发送WiFi配置
                activity.sendWifiConfig(data);
                break;

            default:
                // 发送WiFi配置
                activity.sendWifiConfig( data);
                break;
        }
    }
}
