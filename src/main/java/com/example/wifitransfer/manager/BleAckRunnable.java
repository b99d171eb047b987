/*
 * Runnable that runs one BleManager action chosen by actionType, reading and updating the
 * manager's fields directly. Actions 0 and 1 and the default only relay the message to the pending
 * BleCallback when one is set. Action 2 counts a device ACK against the current BleAckWindow
 * batch. Once the batch is complete, it either asks the manager to retry from the first failed
 * packet, or it resets the error counters, may enlarge the batch and posts a ConnectTimeoutTask
 * with action 0 after batchDelayMs.
 */
package com.example.wifitransfer.manager;

import ble.BleAckWindow;

import android.os.SystemClock;

import com.example.nn20.utils.KLog;

public final class BleAckRunnable implements Runnable {
  public final int actionType;
  public final BleManager manager;
  public final String message;

  public BleAckRunnable(BleManager manager, String message, int actionType) {
    this.actionType = actionType;
    this.manager = manager;
    this.message = message;
  }

  @Override
  public final void run() {
    // Action 0 forwards a message (connect failed), 1 a warning (connected), 2 handles a device
    // ACK, anything else the disconnect (onLog with the address).
    switch(actionType){
      case 0:
        BleManager manager1 = this.manager;
        BleCallback callback = manager1.pendingCallback;
        if (callback != null) {
          callback.onMessage(this.message);
        }
        return;
      case 1:
        manager1 = this.manager;
        callback = manager1.pendingCallback;
        if (callback != null) {
          callback.onWarning(this.message);
        }
        return;
      case 2:
        BleManager manager2 = this.manager;
        BleAckWindow ackWindow = manager2.sendWindow;
        boolean awaiting = manager2.awaitingAck;
        final String ack = message;
        // ACKs count only while the manager is waiting for one and has a packet queue; in any
        // other state the message is logged and dropped.
        if(awaiting && manager2.packetQueue != null) {
          // Text containing neither GetPacketSuccess nor GetPacketFail is ignored without a log
          // entry.
          boolean isSuccess = ack.contains("GetPacketSuccess");
          boolean isFail = ack.contains("GetPacketFail");
          if(isSuccess || isFail) {
            // Map this ACK to the next logical packet of the current batch, -1 when the batch is already full
            int logicalIndex;
            if(ackWindow.sent >= ackWindow.limit) {
              logicalIndex = -1;
            } else {
              // Example: with baseIndex 10, sent 1 and limit 4, the ACK maps to logical packet 11
              // (0-based) and sent becomes 2; only the first failure in a batch is recorded.
              logicalIndex = ackWindow.baseIndex + ackWindow.sent;
              ackWindow.sent++;
              if(!isSuccess && ackWindow.firstFailIndex < 0) {
                ackWindow.firstFailIndex = logicalIndex;
              }
            }

            if(logicalIndex < 0) {
              KLog.log(4, "BleManager", "\u5ffd\u7565\u8d85\u51fa\u5f53\u524d\u6279\u6b21\u8303\u56f4\u7684ACK\uff1a".concat(ack));
            } else {
              final String resultLabel = isSuccess ? "Success" : "Fail";
              // The log shows 1-based packet numbers against the size of the whole queue.
              KLog.log(2, "BleManager", "\u6536\u5230\u8bbe\u5907ACK\uff1a\u903b\u8f91\u5305=" + (logicalIndex + 1) + "/" + manager2.packetQueue.size() + "\uff0c\u7ed3\u679c=" + resultLabel + "\uff0c\u6279\u6b21\u8fdb\u5ea6=" + ackWindow.sent + "/" + manager2.batchCount);
              // The batch completes when sent reaches limit; a limit of 0 never completes here.
              if(ackWindow.limit > 0 && ackWindow.sent >= ackWindow.limit) {
                // Clearing the ACK handler's callbacks and then awaitingAck makes any later ACK
                // for this batch fall into the ignore branch above.
                manager2.ackHandler.removeCallbacksAndMessages(null);
                manager2.awaitingAck = false;
                if(ackWindow.firstFailIndex >= 0) {
                  int retryIndex = ackWindow.firstFailIndex;
                  if(retryIndex < 0) {
                    retryIndex = ackWindow.baseIndex + ackWindow.sent;
                  }

                  // The retry restarts at the first failed logical packet, not at the end of the
                  // batch.
                  manager2.retryAck(retryIndex, "\u8bbe\u5907\u8fd4\u56deGetPacketFail");
                } else {
                  manager2.retryCount = 0;
                  manager2.errorCount = 0;
                  int ackCount = manager2.batchCount;
                  // Grow the batch size step by step after enough packets were confirmed
                  if(manager2.batchSize == 1) {
                    manager2.subPageIndex += ackCount;
                    // Example: at batch size 1 with batchCount 1, twenty confirmed batches bring
                    // subPageIndex to 20 and switch to 2 packets per batch, with an interval of at
                    // least 120 ms.
                    if(manager2.subPageIndex >= 20) {
                      manager2.batchSize = 2;
                      manager2.packetIntervalMs = Math.max(manager2.defaultIntervalMs, 120);
                      manager2.batchDelayMs = 120;
                      manager2.subPageIndex = 0;
                      KLog.log(3, "BleManager", "ACK\u4f20\u8f93\u6062\u590d\u5230\u6bcf\u62792\u5305");
                    }
                  } else if(manager2.batchSize == 2) {
                    manager2.subPageIndex += ackCount;
                    // At size 2, a running total of 50 acknowledged packets moves to 4 packets per
                    // batch, restores the default interval and sets a 30 ms batch delay.
                    if(manager2.subPageIndex >= 50) {
                      manager2.batchSize = 4;
                      manager2.packetIntervalMs = manager2.defaultIntervalMs;
                      manager2.batchDelayMs = 30;
                      manager2.subPageIndex = 0;
                      KLog.log(3, "BleManager", "ACK\u4f20\u8f93\u6062\u590d\u5230\u6bcf\u62794\u5305");
                    }
                  } else {
                    // Any other batch size does not grow, so the counter is simply reset.
                    manager2.subPageIndex = 0;
                  }

                  KLog.log(2, "BleManager", "\u6279\u6b21\u786e\u8ba4\u6210\u529f\uff1aACK=" + manager2.batchCount + "\uff0c\u4e0b\u4e00\u903b\u8f91\u5305=" + (manager2.packetIndex + 1));
                  // Tagging the post with HANDLER_TOKEN lets
                  // removeCallbacksAndMessages(HANDLER_TOKEN) cancel this continuation before it
                  // runs.
                  BleManager.mainHandler.postAtTime(new ConnectTimeoutTask(manager2, 0), BleManager.HANDLER_TOKEN, SystemClock.uptimeMillis() + manager2.batchDelayMs);
                }
              }
            }
          }
        } else {
          KLog.log(4, "BleManager", "\u5ffd\u7565\u975e\u7b49\u5f85\u72b6\u6001\u7684ACK\uff1a".concat(ack));
        }
        return;
      default:
        manager1 = this.manager;
        callback = manager1.pendingCallback;
        if (callback != null) {
          callback.onLog(this.message);
        }
        return;
    }
  }
}
