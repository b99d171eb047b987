/*
 * Manages one Android BLE GATT link and sends data over it. connect and connectDevice open the
 * link, with a 15 s timeout on retryHandler. disconnectGatt and notifyConnectFailed tear the link
 * down, and isReady gates sendText and sendImage on the GATT object, both characteristics and two
 * flags. sendText writes one unacknowledged frame, while sendImage cuts an image into numbered,
 * checksummed frames and sends them in loop mode through scheduleBatch or in ACK mode through
 * sendNextBatch, sendNextFrame and scheduleNextPacket, with retryAck slowing down and resuming
 * after a failed write. Timed steps run on main-looper handlers, those on mainHandler tagged with
 * HANDLER_TOKEN and the current requestId so resetState or a new transfer can cancel or invalidate
 * them, and results reach the UI as runnables posted to uiHandler.
 */
package com.example.wifitransfer.manager;

import app.dispatch.SwitchRunnable;
import ble.BleAckWindow;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.example.nn20.MyApplication;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.nn20.eventbus.UpBluetoothStatusEvent;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.eventbus.EventBusHolder;
import app.callback2.ErrorLogger;
import app.adapter.BleConnectCallback;
import permission.PermissionChecker;
import w7.BleSession;

/**
 * Keeps all link and transfer state in public mutable fields that the helper runnables read and
 * write through the instance they are given; every Handler here is bound to the main looper, so
 * posted tasks run one at a time on that thread.
 */
public final class BleManager {
    // ========== 单例 ==========
    public static volatile BleManager instance;

    /**
     * Only reads the shared instance and throws IllegalStateException while it is still null, so
     * it must not be called before instance is assigned.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BleManager未初始化，请先调用BleManager.init(applicationContext)");
        }
        return instance;
    }

    // ========== 线程/调度 ==========
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    // ========== 基础字段 ==========
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()); // 统一主线程执行（同一Looper内FIFO）
    public static long ACK_TIMEOUT_SECONDS = 30L;
    public final MyApplication appContext;
    public final BluetoothAdapter bluetoothAdapter;
    public BleSession session;

    // ========== BLE对象 ==========
    public BluetoothGatt gatt;
    /**
     * Frames are written here; disconnectGatt nulls it, which alone makes isReady false.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Only checked for null by isReady here, and cleared together with the write characteristic on
     * disconnect.
     */
    public BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * One of the two flags isReady needs besides the GATT objects; connectDevice, disconnectGatt
     * and notifyConnectFailed all clear both flags.
     */
    public boolean servicesReady = false;
    /**
     * Address of the ready device: connect compares it to skip a reconnect, and setCallback needs
     * it non-null to notify at once.
     */
    public String deviceAddress = null;
    public boolean connectionInProgress = false;
    /**
     * Address of the link being opened; with a non-null gatt, connect uses it to ignore a repeated
     * request for the same device.
     */
    public String connectingAddress = null;

    // ========== Token（取消任务用）==========
    public static final Object HANDLER_TOKEN = new Object();

    // ========== 接收缓冲 ==========
    public byte[] receivedBuffer = new byte[0];
    public byte[] lastWrittenValue;
    public short packetSeq;

    // ========== ACK机制 ==========
    public ArrayList packetQueue = null;
    /**
     * First packet not yet handed to a batch; sendNextBatch moves it to the batch end before any
     * ACK, and retryAck moves it back to the failed packet.
     */
    public int packetIndex = 0;
    /**
     * sendNextFrame writes only while this is true, and onAckWriteFailed clears it to stop the
     * rest of the batch.
     */
    public boolean awaitingAck = false;            // 是否正在等待看门/ACK（会话级）
    /**
     * Holds the range set by sendNextBatch and is emptied with setRange(0, 0) at each image start
     * and by resetState.
     */
    public final BleAckWindow sendWindow;

    // ===== ACK窗口批发送状态机 =====
    public boolean busy = false;
    /**
     * Bumped by each sendText and sendImage; tasks capture it, and sendNextFrame drops any call
     * whose id differs, so a frame queued for an old transfer never goes out in a new one.
     */
    public int requestId = 0;
    public int batchStart = 0;
    public int batchCount = 0;
    /**
     * sendIndex to sendLimit is the half-open range still to write in the batch, e.g. a batch of
     * packets 8 and 9 gives 8 and 10.
     */
    public int sendIndex = 0;
    public int sendLimit = 0;

    // 当前状态
    public boolean retrying = false;       // 是否处于重试流程（取消排队任务用）
    public BluetoothDevice pendingDevice;
    /**
     * Counts retryAck calls since the transfer began; the third call fails the transfer.
     */
    public int retryCount = 0;
    /**
     * Holds only the batch ACK timeout; sendNextBatch, onAckWriteFailed and resetState clear
     * everything on it.
     */
    public final Handler ackHandler = new Handler(Looper.getMainLooper());
    /**
     * Type of the transfer in progress, 0 when idle; onSendSuccess and onSendFailed ignore reports
     * for another type while it is non-zero.
     */
    public byte currentType = 0;

    // 写入状态标记
    public int pendingSeq = -1;
    /**
     * Only 0 is assigned in this class; sendNextFrame chains frames by timer when it is 2 and
     * otherwise posts a write timeout of 200 ms for 0 or 1000 ms for other values.
     */
    public int writeMode = 0;

    // ===== 错误处理 =====
    public BleCallback pendingCallback;
    /** The sending screen, told when the link comes up or drops. */
    public ble.BleCallback bleCallback;
    /**
     * Cleared by resetState, and by clearPendingCallback when it is the same object as
     * pendingCallback.
     */
    public BleCallback lastCallback;
    /**
     * Incremented on each retryAck and reset only by resetState.
     */
    public int errorCount = 0;
    /**
     * Write-timeout task of the last frame written in ACK mode; cancelPendingRetry removes it from
     * mainHandler and nulls it.
     */
    public BleWriteCallbackRunnable pendingRetryTask;
    /**
     * Carries connect failures, send results, batch progress and received data to the UI.
     */
    public final Handler uiHandler  = new Handler(Looper.getMainLooper());
    /**
     * Passed to connectGatt to receive this link's GATT events and holds a reference back to this
     * manager.
     */
    public final BleGattCallback gattCallback = new BleGattCallback(this);
    /** Told when the link becomes ready or drops (the danmaku screen's BLE icon). */
    public app.callback2.MultiCallback connectionCallback;

    // ===== ACK 策略适配模式 =====
    /**
     * The packet interval (ms) chosen in the settings (MMKV batchPacketInterval, 10 by default);
     * each transfer starts from it.
     */
    public static long batchPacketInterval = 10;
    /**
     * Starts from the setting, is raised to at least 50 ms by sendImage in ACK mode and set to 500
     * by retryAck, and resetState copies the setting back.
     */
    public int packetIntervalMs = (int) batchPacketInterval;
    public int batchDelayMs = 30;
    /**
     * Packets per ACK batch: 4 at each ACK-mode start and 1 after any retry.
     */
    public int batchSize = 4;
    /**
     * Records the interval in force at the start of the last ACK-mode transfer.
     */
    public int defaultIntervalMs = 50;
    public int subPageIndex = 0;

    // ========== 构造 ==========
    public BleManager(MyApplication application) {
        BleAckWindow window = new BleAckWindow(1);
        window.lastAck = -1;
        this.sendWindow = window;
        this.appContext = application;
        // Null on a device without Bluetooth; connect checks for null before use.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * 扫描后发现设备，连接
     */
    public final void connect(String address, BleConnectCallback callback) {

        // A null or empty address still stores the callback so the failure has a receiver.
        if (address == null || address.isEmpty()) {
            setCallback(callback);
            notifyConnectFailed(appContext.getString(R.string.ble_string_15));
            return;
        }
        // Already ready on this address: only the callback is swapped, and setCallback notifies it
        // at once.
        if (isReady() && address.equals(deviceAddress)) {
            setCallback(callback);
            return;
        }
       // A repeated request for the address being opened returns before setCallback, so the first
       // caller's callback keeps receiving the result.
       if (address.equals(connectingAddress) && gatt != null) {
            KLog.log("设备正在连接中，复用当前连接流程：" + address);
            return;
        }
        // From here the new callback is stored before any check, so it is in place when a failure
        // is reported.
        setCallback(callback);
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            notifyConnectFailed(appContext.getString(R.string.ble_string_14));
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            notifyConnectFailed(appContext.getString(R.string.ble_string_16));
            return;
        }
        // Android 12 (API 31) and later need the run-time BLUETOOTH_CONNECT grant before GATT
        // calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                PermissionChecker.checkSelfPermission(appContext, "android.permission.BLUETOOTH_CONNECT")
                        != PackageManager.PERMISSION_GRANTED) {
            notifyConnectFailed(appContext.getString(R.string.ble_string_17));
            return;
        }

        // A link that is already open is torn down first, and disconnectGatt also fails any busy
        // transfer.
        if(gatt!=null){
            disconnectGatt();
        }
        connectDevice(device);

    }
    public final void connectDevice(BluetoothDevice device)  {
        // Checked again because onPermissionResult calls this method directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                PermissionChecker.checkSelfPermission(appContext, "android.permission.BLUETOOTH_CONNECT")
                        != PackageManager.PERMISSION_GRANTED) {
            notifyConnectFailed(appContext.getString(R.string.ble_string_18));
            return;
        }

        // Clearing these makes isReady false, so no send starts on the new link until the flags
        // are set true again.
        connectingAddress = device.getAddress();
        connectionInProgress = false;
        servicesReady = false;
        deviceAddress = null;

        // connect already closes an old link through disconnectGatt; this branch matters when
        // onPermissionResult calls in directly, and its 200 ms sleep blocks the calling thread
        // before connectGatt.
        if (gatt != null) {
            KLog.log("检测到旧的 GATT 连接，先关闭");
            gatt.disconnect();
            gatt.close();
            gatt = null;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Starts a fresh temp log for this attempt, which notifyConnectFailed later uploads.
        AppBaseUtils.clearTempLogs();

        // autoConnect false makes a direct connection attempt, and TRANSPORT_LE forces LE on
        // dual-mode devices.
        gatt = device.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE); // 明确指定 BLE 传输

        if (gatt != null) {
            KLog.log("开始连接设备：" + device.getAddress() + " (传输类型: LE)");
            // The ConnectTimeoutTask fires after 15 s unless retryHandler is cleared first, as
            // notifyConnectFailed and resetState do.
            retryHandler.postDelayed(new ConnectTimeoutTask(this,1),15000);
        } else {
            notifyConnectFailed("蓝牙连接创建失败，请稍后重试");
        }
    }

    public final void disconnectGatt() {
        // Address, type and busy flag are saved because resetState below clears currentType and
        // busy.
        String tempDeviceAddress = deviceAddress;
        byte tempSendType = currentType;
        boolean tempPackingStatus = busy;
        if (gatt !=null) {
            // Without BLUETOOTH_CONNECT on API 31+, disconnect is skipped, but close still
            // releases the GATT object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                if (PermissionChecker.checkSelfPermission(appContext, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                    gatt.disconnect();
                }
            }else {
                gatt.disconnect();
            }
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        notifyCharacteristic = null;
        lastWrittenValue = null;
        packetSeq = 0;
        receivedBuffer = new byte[0];

        resetState();
        // Reported with the saved type; resetState has already set currentType to 0, so
        // onSendFailed's type filter lets it through.
        if (tempPackingStatus) {
            onSendFailed(appContext.getString(R.string.ble_string_27), tempSendType);
        }

        servicesReady = false;
        connectionInProgress = false;
        connectingAddress = null;
        deviceAddress = null;

        // Tells the UI which device dropped, only after all link flags are cleared.
        uiHandler.post(new BleAckRunnable(this,tempDeviceAddress,3));

        AppBaseUtils.addTempLog("didDisconnectPeripheral：断开设备：" + tempDeviceAddress);
        KLog.log("断开连接：" + tempDeviceAddress);
        EventBusHolder.getDefault().post(new UpBluetoothStatusEvent());
        if (connectionCallback != null) {
            connectionCallback.onConnectionChanged(false);
        }
    }
    public final void notifyConnectFailed(String msg) {
        // Removing every retryHandler task also cancels the 15 s connect timeout, so it does not
        // fire after this failure.
        retryHandler.removeCallbacksAndMessages(null);
        servicesReady = false;
        connectionInProgress = false;
        connectingAddress = null;
        deviceAddress = null;
        uiHandler.post(new BleAckRunnable(this,msg,0));
        AppBaseUtils.addTempLog("didDisconnectPeripheral,失败原因: " + msg);
        // Uploads the temp log gathered since connectDevice cleared it.
        AppBaseUtils.uploadLog(AppBaseUtils.getTempLogJson());
    }
    /**
     * 权限回调
     */
    public final void onPermissionResult(int requestCode, int[] grantResults) {

        // Only request code 1001 is handled; an empty grantResults array counts as denied.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A stored pendingDevice is connected once and then cleared; with none stored, a
                // grant does nothing.
                if (pendingDevice != null) {
                    connectDevice(pendingDevice);
                    pendingDevice = null;
                }
            } else {
                notifyConnectFailed(appContext.getString(R.string.ble_string_20));
            }
        }

    }


    /**
     * 无响应数据通信（无需回包）
     * 单包发送（不做分包）。
     */
    public final void sendText(String json) {
        // One unacknowledged frame with no chunking and no retry.
        if (!isReady()) {
            onSendFailed(appContext.getString(R.string.ble_string_21), (byte) 0x0D);
            return;
        }
        if (!hasBlePermission()) {
            onSendFailed(appContext.getString(R.string.ble_string_22), (byte) 0x0D);
            return;
        }

        byte[] bytes = json.getBytes();
        byte[] frameBytes;
        // 446 data bytes is the single-frame limit; longer text is rejected, not split.
        if (bytes.length > 446) {
            Log.e("BleProtocolUtils", "数据域长度超过496B，需分包！");
            frameBytes = null;
        } else {
            // 帧格式：0xF1 | type | 总包数 | 包号 | 数据长度 | 数据 | 校验
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 8);
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) 0xF1);
            buffer.put((byte) 0x0D);
            buffer.putShort((short) 0);
            buffer.putShort((short) 0);
            buffer.putShort((short) bytes.length);
            buffer.put(bytes);
            byte[] frame = buffer.array();
            // The checksum covers header and data and is appended as the last byte.
            byte checksum = BleProtocolUtils.calculateChecksum(frame);
            ByteBuffer withChecksum = ByteBuffer.allocate(frame.length + 1);
            withChecksum.put(frame);
            withChecksum.put(checksum);
            frameBytes = withChecksum.array();
        }
        if (frameBytes == null) {
            onSendFailed(appContext.getString(R.string.ble_string_23), (byte) 0x0D);
            return;
        }

        // Cancels queued transfer steps, so text sent during an image transfer stops that
        // transfer's timed steps, and resetState below drops its queue.
        mainHandler.removeCallbacksAndMessages(HANDLER_TOKEN);
        // busy and currentType are set so onSendSuccess accepts type 0x0D.
        requestId += 1;
        busy = true;
        currentType = (byte) 0x0D;

        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        writeCharacteristic.setValue(frameBytes);
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            onSendFailed(appContext.getString(R.string.ble_string_24), (byte) 0x0D);
            resetState();
            return;
        }

        KLog.log("无分包指令发送成功：type=" + Integer.toHexString(0x0D) + "，帧长度=" + frameBytes.length);
        // Success is reported once gatt accepts the write, not on any reply from the device.
        onSendSuccess((byte) 0x0D);
        resetState();

    }
    /**
     * API 31+ checks BLUETOOTH_CONNECT; older versions check ACCESS_FINE_LOCATION.
     */
    public final boolean hasBlePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PermissionChecker.checkSelfPermission(appContext, "android.permission.BLUETOOTH_CONNECT")
                == PackageManager.PERMISSION_GRANTED
                : PermissionChecker.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED;
    }
    public final void sendNextFrame(int id) {
        // Stale or finished work exits quietly: an older requestId, an idle manager, a batch
        // stopped by onAckWriteFailed, or a batch fully written.
        if (id != requestId) return;
        if (!busy) return;
        if (!awaitingAck || sendIndex >= sendLimit) return;
        if (!isReady()) {
            onSendFailed(appContext.getString(R.string.ble_string_27), currentType);
            resetState();
            return;
        }
        if (!hasBlePermission()) {
            onSendFailed(appContext.getString(R.string.ble_string_17), currentType);
            resetState();
            return;
        }

        // Writes packetQueue[sendIndex]; sendIndex only advances in scheduleNextPacket.
        int seq = sendIndex;
        byte[] frame;
        boolean ok;
        try {
            frame = (byte[]) packetQueue.get(seq);
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            writeCharacteristic.setValue(frame);
            // Marks the frame as waiting for its write result, and sendNextBatch keeps polling
            // every 10 ms while this is not -1.
            pendingSeq = seq; // 标记当前等待回调的包
            ok = gatt.writeCharacteristic(writeCharacteristic);
        } catch (Exception e) {
            // A thrown exception and a refused write both go through onAckWriteFailed, which
            // resumes from this packet.
            onAckWriteFailed(seq, "GATT写入异常=" + e.getClass().getSimpleName());
            return;
        }
        if (!ok) {
            onAckWriteFailed(seq, "GATT拒绝写入");
            return;
        }

        int curSubpage = -1;
        if (frame != null && frame.length >= 6) {
            // Bytes 4 and 5 hold the big-endian packet number, which counts down: with 5 frames,
            // the first logs 4 and the last 0.
            curSubpage = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
        }
        StringBuilder builder = new StringBuilder("📤 ACK模式发送：逻辑包=").append(seq + 1).append("/")
                .append(packetQueue.size()).append("，CUR_SUBPAGE=").append(curSubpage).append("，长度=");
        androidx.recyclerview.widget.AppHelpers.appendAndLog(frame.length, builder);

        // Mode 2 does not wait for write confirmation; the next frame follows after
        // packetIntervalMs.
        if (writeMode == 2) {
            pendingSeq = -1;
            scheduleNextPacket(id, seq);
            return;
        }

        // 注册“写入确认超时”兜底（取消上一条，防堆积）
        cancelPendingRetry();
        pendingRetryTask = new BleWriteCallbackRunnable(this, id, seq, 0);
        // The timeout task is posted with HANDLER_TOKEN, so resetState or a new transfer removes
        // it before it fires.
        int timeoutMs = (writeMode == 0) ? 200 : 1000;
        long uTime = SystemClock.uptimeMillis();
        mainHandler.postAtTime(pendingRetryTask, HANDLER_TOKEN, uTime + timeoutMs);
    }

    public final void sendNextBatch() {
        // Batches are held back while retrying is set; resetState and sendImage clear it.
        if (retrying) return;

        // A frame still awaits its write result, so this checks again in 10 ms instead of starting
        // a batch.
        if (pendingSeq >= 0) {
            int localId = requestId;
            long uTime = SystemClock.uptimeMillis();
            mainHandler.postAtTime(new BleWriteTask(this, localId, 4), HANDLER_TOKEN, uTime + 10);
            return;
        }

        // Every packet has been handed out, so scheduleFinish ends the transfer, with an extra
        // wait for types 0x05 and 0x06.
        if (packetQueue == null || packetIndex >= packetQueue.size()) {
            KLog.print(2, "BleManager",
                    "✅ 所有分包发送完成，总包数：" + (packetQueue != null ? packetQueue.size() : 0));
            scheduleFinish(currentType, requestId, packetQueue != null ? packetQueue.size() : 0);
            return;
        }

        if (!isReady()) {
            onSendFailed(appContext.getString(R.string.ble_string_27), currentType);
            resetState();
            return;
        }

        batchStart = packetIndex;
        int remaining = packetQueue.size() - batchStart;
        // The last batch may be short: 10 packets, packetIndex 8 and batchSize 4 give batchCount
        // 2.
        batchCount = Math.min(batchSize, remaining);

        sendWindow.setRange(batchStart, batchCount);

        awaitingAck = true;

        KLog.log("📦 开始发送批次：包" + (batchStart + 1) + "-" + (batchStart + batchCount) + "/" + packetQueue.size() + "，批量=" + batchSize + "，包间隔=" + packetIntervalMs + "ms" + "，期望ACK=" + batchCount);

        // Keeps only one batch timeout queued.
        ackHandler.removeCallbacksAndMessages(null);

        // The timeout grows with the batch: 4 packets at 50 ms give 2500 + 200 = 2700 ms.
        long ackTimeoutMs = 2500L + packetIntervalMs * batchCount;
        ackHandler.postDelayed(new androidx.media3.exoplayer.audio.e_2(this, ackTimeoutMs, 2), ackTimeoutMs);

        int start = batchStart;
        int end = Math.min(start + batchCount, packetQueue.size());
        sendIndex = start;
        sendLimit = end;
        // packetIndex moves past the batch at once, so the next call starts after it; retryAck
        // moves it back on failure.
        packetIndex = end;

        int totalPackets = packetQueue.size();
        // Progress shown to the UI counts packets handed out so far against the total.
        uiHandler.post(new BleWriteCallbackRunnable(this, end, totalPackets, 1));

        // Writes the batch's first frame; later frames come from scheduleNextPacket or the
        // write-timeout path.
        sendNextFrame(requestId);
    }

    // ======= ACK失败重试 =======
    public final void onAckWriteFailed(int seqIndex, String reason) {
        // Clears the write timeout, the pending mark and the batch timeout first, so none of them
        // triggers a second retry for the same failure.
        cancelPendingRetry();

        pendingSeq = -1;
        awaitingAck = false;
        ackHandler.removeCallbacksAndMessages(null);

        KLog.print(5, "BleManager", "ACK模式GATT写入失败：逻辑包=" + (seqIndex + 1) + "，原因=" + reason);
        retryAck(seqIndex, reason);
    }

    /**
     * Removal is by Runnable identity, so only the last write timeout is cancelled.
     */
    public final void cancelPendingRetry() {
        if (pendingRetryTask != null) {
            mainHandler.removeCallbacks(pendingRetryTask);
            pendingRetryTask = null;
        }
    }
    public final void retryAck(int resumeFrom, String reason) {

        // No-op when idle or when the queue is empty.
        if (!busy) return;
        if (packetQueue == null || packetQueue.isEmpty()) return;

        // RETRYING 锁
        if (retrying) {
            KLog.print(4, "BleManager", "忽略重复ACK重试调度：" + reason);
            return;
        }

        // 取消未到点的写入超时任务
        cancelPendingRetry();

        // 丢掉正在等回调的排队项
        pendingSeq = -1;

        // sendNextBatch returns at once while retrying is set; resetState and sendImage clear it.
        retrying = true;
        retryCount += 1;
        errorCount += 1;

        // Clamped into the queue: a negative index gives 0, and one past the end gives the last
        // packet.
        int safeResume = Math.max(0, Math.min(resumeFrom, packetQueue.size() - 1));
        packetIndex = safeResume;

        // 策略微调：小批量+大延迟追赶
        batchSize = 1;
        packetIntervalMs = 500;
        batchDelayMs = 500;
        subPageIndex = 0;

        // Checked after incrementing, so the third failure ends the transfer with no further
        // attempt.
        if (retryCount >= 3) {
            KLog.print(5, "BleManager",
                    "ACK重试达到上限：逻辑包=" + (safeResume + 1) + "，原因=" + reason);
            onSendFailed(appContext.getString(R.string.ble_string_32), currentType);
            resetState();
            return;
        }

        int shift = Math.max(0, retryCount - 1);
        // The first retry waits 500 ms and the second 1000 ms, since the third call fails before
        // reaching here.
        long delay = Math.min(2000L, 500L * (1L << shift));

        KLog.print(4, "BleManager",
                "ACK安全重试：次数=" + retryCount + "，逻辑包=" + (packetIndex + 1)
                        + "，批量=" + batchSize + "，等待=" + delay + "ms，原因=" + reason);

        int localId = requestId;
        long uTime = SystemClock.uptimeMillis();
        // The resume task carries the current requestId, so a transfer started during the wait
        // makes it stale.
        mainHandler.postAtTime(new BleWriteTask(this, localId, 0), HANDLER_TOKEN, uTime + delay);
    }

    // ======= 零碎方法 =======
    public final void scheduleFinish(byte type, int localId, int total) {
        // Types 0x05 and 0x06 wait 800 ms plus 300 ms per started thousand packets, capped at 3000
        // ms: 1500 packets give 1400 ms and 8000 give 3000; other types succeed and reset at once.
        if (type == (byte) 0x06 || type == (byte) 0x05) {
            int bigCnt = (Math.max(0, total) + 999) / 1000;
            long waitMs = Math.min(800 + bigCnt * 300, 3000);
            KLog.print(2, "BleManager", "传图尾包保护等待：" + waitMs + "ms，总包数=" + total);

            long uTime = SystemClock.uptimeMillis();
            // Tagged with HANDLER_TOKEN and localId, so a reset or a new transfer during the wait
            // cancels or invalidates it.
            mainHandler.postAtTime(new TailPacketTask(this, localId, type), HANDLER_TOKEN, uTime + waitMs);
            return;
        }

        onSendSuccess(type);
        resetState();
    }
    /**
     * After the batch's last frame nothing is posted; the batch then waits for its ACK or the
     * ackHandler timeout.
     */
    public final void scheduleNextPacket(int id, int seq) {
        sendIndex = seq + 1;
        if (sendIndex < sendLimit) {
            BleWriteTask r = new BleWriteTask(this, id, 3);
            long uTime = SystemClock.uptimeMillis();
            mainHandler.postAtTime(r, HANDLER_TOKEN, uTime + packetIntervalMs);
        }
    }
    public final void scheduleBatch(int id) {
        // Loop mode posts one BleWriteTask per step, with a delay that depends on how far the
        // queue has advanced.
        if (packetQueue == null) {
            KLog.print(5, "BleManager", "❌ 分包队列为空，无法发送");
            return;
        }

        long delayMs = packetIntervalMs;
        // 0 ms at packet 0 and 100 ms as a warm-up for packets 1 to 4, then packetIntervalMs;
        // sendImage calls this at packetIndex 0, so the first step runs at once.
        if (packetIndex == 0) delayMs = 0L;
        else if (packetIndex < 5) delayMs = 100L;

        KLog.print(2, "BleManager",
                "📦 循环模式批次：包" + packetIndex + "/" + packetQueue.size()
                        + " 延迟：" + delayMs + (packetIndex < 5 ? "ms(预热)" : "ms(正常)"));

        long uTime = SystemClock.uptimeMillis();
        mainHandler.postAtTime(new BleWriteTask(this, id, 5), HANDLER_TOKEN, uTime + delayMs);
    }
    public final void onSendSuccess(byte type) {
        // With no current type, for instance after resetState, any type is accepted.
        if (currentType != 0 && type != currentType) {
            KLog.print(4, "BleManager",
                    "⚠️ 忽略非当前任务的成功回调，expected=" + String.format("0x%02X", currentType)
                            + " actual=" + String.format("0x%02X", type));
            return;
        }
        uiHandler.post(new StatusNotifyTask(this, type));
    }
    public final void onSendFailed(String msg, byte type) {
        // Type 0 is also accepted; other mismatches are only logged.
        if (currentType != 0 && type != 0 && type != currentType) {
            KLog.print(4, "BleManager",
                    "⚠️ 忽略非当前任务的失败回调，expected=" + String.format("0x%02X", currentType)
                            + " actual=" + String.format("0x%02X", type) + " msg=" + msg);
            return;
        }
        uiHandler.post(new ErrorNotifyTask(this, type, msg));

        // In ACK mode packetIndex counts packets handed to batches, not acknowledged ones.
        AppBaseUtils.addTempLog("数据发送失败，发送进度 " + packetIndex + "/" + (packetQueue != null ? packetQueue.size() : 0));
        AppBaseUtils.addTempLog("数据发送失败：" + type + " " + msg);
        AppBaseUtils.uploadLog(AppBaseUtils.getTempLogJson());
    }
    public final void sendImage(byte type, byte[] img, Boolean loopOverride) {
        if (!isReady()) {
            onSendFailed(appContext.getString(R.string.ble_string_21), type);
            return;
        }
        if (img.length == 0) {
            onSendFailed(appContext.getString(R.string.ble_string_30), type);
            return;
        }
        if (!hasBlePermission()) {
            onSendFailed(appContext.getString(R.string.ble_string_22), type);
            return;
        }

        ArrayList<byte[]> frames = new ArrayList<>();
        if (img.length == 0) {
            Log.e("BleProtocolUtils", "图像数据为空");
        } else {
            byte typeChar = (byte) (type + 48);
            // JSON 头：{"type":<typeChar>,"data":
            byte[] jsonHead = {123, 34, 116, 121, 112, 101, 34, 58, typeChar, 44, 34, 100, 97, 116, 97, 34, 58};
            // JSON 尾：}
            byte[] jsonTail = {125};
            int length = img.length;
            int total;
            // Up to 429 image bytes fit with the 17-byte head in one 446-byte payload.
            if (length - 429 <= 0) {
                total = 1;
            } else {
                // Any image over 429 bytes gets at least two frames: the first carries the 17-byte
                // head plus 429 image bytes, and the last carries one extra tail byte. For 2000
                // bytes, (2000 + 17) / 446 + 1 = 5 frames.
                total = (length + 17) / 446 + 1;
            }
            // Total and packet number are 16-bit fields, so over 65535 frames leaves frames empty
            // and the send fails below.
            if (total > 65535) {
                Log.e("BleProtocolUtils", "分包总数超过65535，不支持！");
            } else {
                Log.e("BleProtocolUtils",
                        "【DEBUG】 splitImageDataToFrames：type="
                        + String.format("0x%02X", type) + "，typeChar="
                        + String.format("0x%02X", typeChar) + "(ASCII '" + (char) typeChar
                        + "')，图像大小=" + img.length + "B，总包数=" + total);
                Log.d("BleProtocolUtils",
                        "单图分包：图像大小=" + img.length + "B，总包数=" + total + "，type="
                        + String.format("0x%02X", type));
                int offset = 0;
                // Frames are built in sending order while their packet numbers count down to 0.
                for (int index = 0; index < total; index++) {
                    int lastIndex = total - 1;
                    // 包号倒序，最后一包为 0
                    short packetNo = (short) (lastIndex - index);
                    byte[] payload;
                    if (index == 0) {
                        // The first payload is the 17-byte head plus up to 429 image bytes, at
                        // most 446.
                        offset = Math.min(429, img.length);
                        int payloadLen = 17 + offset;
                        payload = new byte[payloadLen];
                        System.arraycopy(jsonHead, 0, payload, 0, 17);
                        System.arraycopy(img, 0, payload, 17, offset);
                        Log.d("BleProtocolUtils",
                                new StringBuilder("第1包（包号").append(packetNo)
                                .append("）：JSON头(17B) + 图像数据(").append(offset).append("B) = ")
                                .append(payloadLen).append("B").toString());
                    } else if (index == lastIndex) {
                        // Takes the remaining bytes plus the one-byte tail: for 2000 bytes, 429 +
                        // 3 × 446 = 1767 are already sent, so 233 + 1 = 234.
                        int dataLen = img.length - offset;
                        int payloadLen = dataLen + 1;
                        payload = new byte[payloadLen];
                        System.arraycopy(img, offset, payload, 0, dataLen);
                        System.arraycopy(jsonTail, 0, payload, dataLen, 1);
                        offset += dataLen;
                        Log.d("BleProtocolUtils",
                                new StringBuilder("最后包（包号").append(packetNo)
                                .append("）：图像数据(").append(dataLen).append("B) + JSON尾(1B) = ")
                                .append(payloadLen).append("B").toString());
                    } else {
                        // Middle payloads carry up to 446 raw image bytes each.
                        int dataLen = Math.min(446, img.length - offset);
                        payload = new byte[dataLen];
                        System.arraycopy(img, offset, payload, 0, dataLen);
                        offset += dataLen;
                        Log.d("BleProtocolUtils",
                                "第" + (index + 1) + "包（包号" + packetNo + "）：纯图像数据(" + dataLen + "B)");
                    }
                    // 帧格式：0xF1 | type | 总包数 | 包号 | 数据长度 | 数据 | 校验
                    ByteBuffer buffer = ByteBuffer.allocate(payload.length + 8);
                    buffer.order(ByteOrder.BIG_ENDIAN);
                    buffer.put((byte) 0xF1);
                    buffer.put(type);
                    buffer.putShort((short) total);
                    buffer.putShort(packetNo);
                    buffer.putShort((short) payload.length);
                    buffer.put(payload);
                    byte[] frame = buffer.array();
                    byte checksum = BleProtocolUtils.calculateChecksum(frame);
                    ByteBuffer withChecksum = ByteBuffer.allocate(frame.length + 1);
                    withChecksum.put(frame);
                    withChecksum.put(checksum);
                    frames.add(withChecksum.array());
                }
                Log.d("BleProtocolUtils",
                        "单图分包完成：总计" + frames.size() + "个包，图像数据已全部处理：" + offset
                        + "/" + img.length + "B");
            }
        }
        if (frames.isEmpty()) {
            onSendFailed(appContext.getString(R.string.ble_string_26), type);
            return;
        }

        ErrorLogger.appendAndLog(new StringBuilder("单图分包完成：总包数=").append(frames.size()).append("，图像大小="), img.length, "B");

        // Cancels an earlier transfer's timed tasks before the queue is replaced.
        mainHandler.removeCallbacksAndMessages(HANDLER_TOKEN);
        cancelPendingRetry();

        packetQueue = frames;
        packetIndex = 0;
        currentType = type;
        retryCount = 0;
        awaitingAck = false;
        batchCount = 0;
        sendWindow.setRange(0, 0);
        subPageIndex = 0;
        sendIndex = 0;
        sendLimit = 0;
        pendingSeq = -1;
        writeMode = 0;
        retrying = false;

        // The new requestId turns any task still carrying the old id into a no-op in
        // sendNextFrame.
        requestId += 1;
        busy = true;

        boolean LoopBluetoothSwitch = MMKVUtils.getBoolean("LoopBluetoothSwitch", false);
        // A non-null loopOverride wins over the stored LoopBluetoothSwitch, which defaults to
        // false.
        boolean loopMode = (loopOverride != null) ? loopOverride : LoopBluetoothSwitch;
        AppBaseUtils.addTempLog("model：" + (LoopBluetoothSwitch ? "循环模式" : "响应模式") + "，compatibilityRisk=false");
        KLog.log("蓝牙无响应循环模式：override=" + loopOverride + "，deviceDefault=" + LoopBluetoothSwitch + "，actual=" + loopMode);

        // Loop mode hands the queue to scheduleBatch after the usual queue and link checks.
        if (loopMode) {
            int localId = requestId;
            if (packetQueue == null) {
                KLog.print(5, "BleManager", "❌ 分包队列为 null，无法发送");
                onSendFailed("分包队列为空", currentType);
                resetState();
                return;
            }
            if (packetIndex >= packetQueue.size()) {
                KLog.print(2, "BleManager", "✅ 所有分包发送完成，总包数：" + packetQueue.size());
                scheduleFinish(currentType, localId, packetQueue.size());
                return;
            }
            if (!isReady()) {
                KLog.print(5, "BleManager", "❌ 连接已断开，停止发送");
                onSendFailed(appContext.getString(R.string.ble_string_27), currentType);
                resetState();
                return;
            }
            scheduleBatch(localId);
            return;
        }

        // ACK mode uses 4 packets per batch and at least 50 ms between frames, so a setting of 10
        // ms becomes 50 and one of 80 ms stays 80.
        batchSize = 4;
        packetIntervalMs = Math.max(packetIntervalMs, 50);
        defaultIntervalMs = packetIntervalMs;
        batchDelayMs = 30;
        sendNextBatch();
    }

    public final void resetState() {
        // Cancels every timed step: token tasks, the write timeout, the ACK timeout and all
        // retryHandler tasks, including a pending 15 s connect timeout.
        mainHandler.removeCallbacksAndMessages(HANDLER_TOKEN);
        cancelPendingRetry();
        packetQueue = null;
        packetIndex = 0;
        batchStart = 0;
        batchCount = 0;
        awaitingAck = false;
        retryCount = 0;
        currentType = 0;
        errorCount = 0;

        subPageIndex = 0;

        sendWindow.setRange(0, 0);

        sendIndex = 0;
        sendLimit = 0;
        pendingSeq = -1;
        writeMode = 0;
        retrying = false;

        busy = false;
        lastCallback = null;
        // The packet interval goes back to the one chosen in the settings. sendImage then raises it
        // to at least 50 ms for ACK mode.
        packetIntervalMs = (int) batchPacketInterval;
        ackHandler.removeCallbacksAndMessages(null);
        retryHandler.removeCallbacksAndMessages(null);
    }
    public final void setCallback(BleCallback callback) {
        // The callback is always stored, and when the link is already ready it is also notified at
        // once on the UI thread.
        pendingCallback = callback;
        if (isReady() && deviceAddress != null) {
            uiHandler.post(new SwitchRunnable(this, callback, 22));
        }
    }
    public final void clearPendingCallback() {
        // lastCallback is cleared only when it is the same object, so a different last callback
        // survives.
        if (pendingCallback == lastCallback) {
            lastCallback = null;
        }
        pendingCallback = null;
    }
    // ================= 辅助 =================
    public final boolean isReady() {
        // All five must hold; disconnectGatt breaks all of them and notifyConnectFailed at least
        // the two flags.
        return servicesReady && connectionInProgress && gatt != null && writeCharacteristic != null && notifyCharacteristic != null;
    }
    /**
     * Replies containing GetPacketSuccess or GetPacketFail are posted to mainHandler without
     * HANDLER_TOKEN, so resetState does not remove them. Every packet, ACK or not, then goes to
     * the UI as a SwitchRunnable; both handlers share the main looper, so the ACK task runs first,
     * and null JSON skips the ACK check.
     */
    public static void dispatchReceived(BleManager manager, BleProtocolUtils.BleReceiveData data) {
        String json = data.getDataJson();
        if (json != null && (json.contains("GetPacketSuccess") || json.contains("GetPacketFail"))) {
            mainHandler.post(new BleAckRunnable(manager, json, 2));
        }
        manager.uiHandler.post(new SwitchRunnable(manager, data, 21));
    }
}
