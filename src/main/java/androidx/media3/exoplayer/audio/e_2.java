/*
 * Holds a target, a long and a kind for a task that runs later. Kind 2 checks a BleManager's
 * pending ACK and restarts the batch; any other kind passes the value to
 * MessageCallback.onSuccess. The constructor used has to match the kind, because run() casts
 * target to match.
 */
package androidx.media3.exoplayer.audio;

import com.example.nn20.utils.KLog;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.MessageCallback;

/**
 * A posted task carrying a number. Kind 2: a BLE image batch's ACK wait ran out (the number is the
 * wait in ms), so the transfer resumes from the batch's first packet. Kind 3: today's step count
 * from Health Connect, handed to the step callback.
 */
public final class e_2 implements Runnable {
    public final Object target;
    public final long value;
    public final int kind;

    public e_2(BleManager manager, long timeoutMs, int kind) {
        this.target = manager;
        this.value = timeoutMs;
        this.kind = kind;
    }

    public e_2(MessageCallback callback, long steps, int kind) {
        this.target = callback;
        this.value = steps;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                BleManager manager = (BleManager) target;
                // The ACK came in time: it cleared awaitingAck and the handler's callbacks.
                if (!manager.awaitingAck) {
                    return;
                }
                // Cleared before the retry, so a second timeout task for the same batch returns
                // early instead of retrying again.
                manager.awaitingAck = false;
                // batchStart is logged 1-based, while retryAck gets the 0-based index; for
                // example, a batch that starts at index 0 logs 1.
                KLog.print(5, "BleManager", "ACK超时：" + value + "ms，批次起点=" + (manager.batchStart + 1));
                manager.retryAck(manager.batchStart, "ACK超时");
                break;
            }
            default:
                ((MessageCallback) target).onSuccess(value);
                break;
        }
    }
}
