/*
 * Runnable whose taskType picks one step of a BleManager send sequence; tasks are posted to
 * handlers so the steps run one after another. Most branches first require that generation equals
 * manager.requestId and that manager.busy is set, so a task queued for an earlier request does
 * nothing once a new request starts or the manager goes idle. The default branch writes the packet
 * at manager.packetIndex from manager.packetQueue and reports progress on manager.uiHandler. While
 * packets remain it posts a type 2 task at once; after the last packet it calls scheduleFinish. A
 * failed write posts a type 1 task packetIntervalMs later.
 */
package com.example.wifitransfer.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.List;

/**
 * 功能：顺序执行所有异步任务，你可以理解为异步
 */
public final class BleWriteTask implements Runnable {
    public final BleManager manager;
    /**
     * Request id this task was created for; it is compared with manager.requestId so stale tasks
     * are ignored.
     */
    public final int generation;
    /**
     * Selects the branch in run(): 0 to 4 map to their cases, and any other value runs the
     * loop-mode packet write.
     */
    public final int taskType;

    public BleWriteTask(BleManager manager, int generation, int taskType) {
        this.manager = manager;
        this.generation = generation;
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                if (generation == manager.requestId && manager.busy) {
                    // Clears the retry flag before sending the next batch.
                    manager.retrying = false;
                    manager.sendNextBatch();
                }
                break;
            }
            case 1: {
                // Types 1 and 2 both call scheduleBatch with this generation; the default branch
                // posts type 1 after a failed write and type 2 after a successful one.
                if (generation == manager.requestId && manager.busy) {
                    manager.scheduleBatch(generation);
                }
                break;
            }
            case 2: {
                if (generation == manager.requestId && manager.busy) {
                    manager.scheduleBatch(generation);
                }
                break;
            }
            case 3: {
                // No generation or busy check here; generation is passed on to sendNextFrame.
                manager.sendNextFrame(generation);
                break;
            }
            case 4: {
                if (generation == manager.requestId && manager.busy) {
                    manager.sendNextBatch();
                }
                break;
            }
            default: {
                // The shared token passed to postAtTime lets every post made with it be removed
                // together from the handler.
                Object BLE_HANDLER_TOKEN = BleManager.HANDLER_TOKEN;
                Handler mainHandler = BleManager.mainHandler;
                Context appContext = manager.appContext;
                if (generation == manager.requestId && manager.busy) {

                    // If the connection is not ready, failure is reported with currentType, state
                    // is reset, and nothing is written.
                    if (!manager.isReady()) {
                        KLog.d(5, "BleManager", "❌ 连接已断开，停止发送");
                        manager.onSendFailed(appContext.getString(R.string.ble_string_27), manager.currentType);
                        manager.resetState();
                        return;
                    }

                    // -------- 循环分包 --------
                    List queue = manager.packetQueue;
                    if (queue != null && manager.packetIndex < queue.size()) {

                        byte[] data = (byte[]) manager.packetQueue.get(manager.packetIndex);
                        // A null slot returns without advancing packetIndex or posting another
                        // task.
                        if (data == null) {
                            KLog.d(5, "BleManager", "❌ 分包" + manager.packetIndex + " 数据为空，跳过");
                            return;
                        }
                        // Write type and value are set on the characteristic before the permission
                        // check and the GATT write.
                        manager.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        manager.writeCharacteristic.setValue(data);
                        if (!manager.hasBlePermission()) {
                            KLog.d(5, "BleManager", "❌ 缺少蓝牙权限，无法发送数据");
                            manager.onSendFailed(appContext.getString(R.string.ble_string_17), manager.currentType);
                            return;
                        }
                        // Android's writeCharacteristic returns false when the write could not be
                        // started.
                        boolean ok = manager.gatt.writeCharacteristic(manager.writeCharacteristic);

                        if (!ok) {
                            KLog.d(5, "BleManager", "❌ 循环模式分包" + manager.packetIndex + "失败，GATT 写入失败");
                            manager.errorCount++;
                            // packetIndex is not advanced; a type 1 task with the same generation
                            // is scheduled packetIntervalMs from now.
                            mainHandler.postAtTime(
                                    new BleWriteTask(manager, generation, 1),
                                    BLE_HANDLER_TOKEN,
                                    SystemClock.uptimeMillis() + manager.packetIntervalMs
                            );
                            // After five consecutive failures the counter is logged and reset to
                            // zero; the retry above is already posted either way.
                            if (manager.errorCount >= 5) {
                                KLog.d(5, "BleManager", "❌ 连续失败" + manager.errorCount + "次，暂停发送，增加间隔");
                                manager.errorCount = 0;
                            }
                            return;
                        }

                        KLog.d(2, "BleManager", "📤 循环模式 " + manager.packetIndex + "/" + manager.packetQueue.size());
                        // 成功：清零 errorCount
                        manager.errorCount = 0;
                        manager.packetIndex++;
                        int total = (manager.packetQueue != null) ? manager.packetQueue.size() : 0;
                        // Progress reports packets sent so far: after writing index 0 of 10,
                        // sendIndex is 1 and total is 10.
                        int sendIndex = manager.packetIndex;
                        manager.uiHandler.post(new BleWriteCallbackRunnable(manager, sendIndex, total, 1));
                        // Using the current uptime as the post time makes the next step run as
                        // soon as the handler is free.
                        if (manager.packetIndex < total) {
                            mainHandler.postAtTime(
                                    new BleWriteTask(manager, generation, 2),
                                    BLE_HANDLER_TOKEN,
                                    android.os.SystemClock.uptimeMillis() // 立即执行
                            );
                        } else {
                            // 所有循环包发送完成
                            KLog.d(2, "BleManager", "✅ 循环模式所有分包发送完成，总包数：" + total);
                            manager.scheduleFinish(manager.currentType, generation, total);
                        }
                        return;
                    }
                    // Reached when packetQueue is null or packetIndex is at or past its size.
                    KLog.d(5, "BleManager", "❌ 分包队列已清空或索引越界，停止发送");
                    return;
                }
                KLog.d(4, "BleManager", "⚠️ 忽略旧的发送任务，generation=" + generation + " current=" + manager.requestId);
                break;
            }
        }
    }
}
