/*
 * Runnable posted for a BleManager together with a seq and pkt pair, with actionType choosing its
 * job. Action 0 is a watchdog for write callbacks: if the manager is still on the same request and
 * still waiting on the same packet, it cancels the pending retry, marks no packet as pending, sets
 * writeMode to 2 and schedules the next packet itself. Any other action reports progress (seq,
 * pkt) to lastCallback, or to pendingCallback when lastCallback is null.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.utils.KLog;

public final class BleWriteCallbackRunnable implements Runnable {
    public final int actionType;
    public final BleManager manager;
    public final int seq;
    public final int pkt;

    public BleWriteCallbackRunnable(BleManager manager, int seq, int pkt, int actionType) {
        this.actionType = actionType;
        this.manager = manager;
        this.seq = seq;
        this.pkt = pkt;
    }

    @Override
    public final void run() {
        switch (actionType) {
            case 0:
                BleManager m = this.manager;
                // A changed requestId or pendingSeq means the manager's state has moved on since
                // this task was posted, so the stale check does nothing.
                if (this.seq != m.requestId || this.pkt != m.pendingSeq) {
                    return;
                }
                // No write callback arrived for this packet: switch to timed serial sending
                m.cancelPendingRetry();
                m.pendingSeq = -1;
                m.writeMode = 2;
                KLog.log(4, "BleManager", "\u5f53\u524d\u624b\u673a\u65e0\u7a33\u5b9aGATT\u5199\u56de\u8c03\uff0c\u5207\u6362\u4e3a\u5b9a\u65f6\u4e32\u884c\u53d1\u9001\uff0c\u903b\u8f91\u5305=" + (pkt + 1));
                m.scheduleNextPacket(seq, pkt);
                return;
            default:
                BleManager bleManager = manager;
                BleCallback bleCallback = bleManager.lastCallback;
                if (bleCallback == null) {
                    bleCallback = bleManager.pendingCallback;
                }
                if (bleCallback == null) {
                    return;
                }
                bleCallback.onProgress(seq, pkt);
                return;
        }
    }

}
