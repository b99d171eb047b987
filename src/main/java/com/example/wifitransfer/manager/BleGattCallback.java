/*
 * Handles Android GATT callbacks for the connection that BleManager holds, and turns incoming
 * notification bytes into protocol frames. The connect sequence runs in order: connected, then a
 * 512-byte MTU request, then service discovery, then a write to the notify characteristic's CCCD,
 * and only that write's success marks the link ready. Notification bytes are appended to
 * bleManager.receivedBuffer, and parseFrames is called in a loop that consumes one frame per
 * successful call. Fragment merging uses packetSeq and lastWrittenValue on BleManager. Every
 * callback first drops events from any GATT object other than bleManager.gatt, and setup failures
 * go to notifyConnectFailed and then disconnectGatt.
 */
package com.example.wifitransfer.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import com.example.nn20.bleutils.BleProtocolConstant;
import com.example.nn20.bleutils.BleProtocolUtils;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GsonUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.lang.reflect.Method;
import java.util.UUID;

import app.callback2.ErrorLogger;

/**
 * BleManager 使用的 BluetoothGattCallback。
 * 持有 BleManager 引用以访问状态字段/回调。
 */
public final class BleGattCallback extends BluetoothGattCallback {

    /**
     * Owner whose fields this callback reads and replaces; receivedBuffer is swapped for a new
     * array on every append or trim, never grown in place.
     */
    public final BleManager bleManager;

    public BleGattCallback(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    // 工具方法：字节数组转十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits plus a space, e.g. {0xA0, 0x05} gives "A0 05
        // ". A null array throws NullPointerException in the loop.
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            builder.append(String.format("%02X ", aByte));
        }
        return builder.toString();
    }

    /**
     * 核心解析方法：从接收缓冲区提取完整帧并解析
     * @return true=解析成功，false=解析失败（需等待更多数据）
     */
    public final boolean parseFrames() {
        // Six bytes is the shortest buffer worth scanning, the size of a frame with no DATA.
        if (bleManager.receivedBuffer.length < 6) {
            return false; // 缓冲区数据不足，等待更多数据
        }

        // 1. 查找第一个帧头（0xA0），定位有效帧起始位置
        int headerIndex = -1;
        // Masking with 0xFF compares the unsigned value, because a Java byte holding 0xA0 reads as
        // -96.
        for (int i = 0; i < bleManager.receivedBuffer.length; i++) {
            if ((bleManager.receivedBuffer[i] & 0xFF) == 0xA0) {
                headerIndex = i;
                break;
            }
        }
        // No header byte exists, so nothing in the buffer can start a frame and all of it is
        // dropped. Returning false ends the parse loop in onCharacteristicChanged.
        if (headerIndex == -1) {
            Log.w("BleManager", "缓冲区中无有效协议头(0xA0)，清空缓冲区");
            bleManager.receivedBuffer = new byte[0];
            return false;
        }

        // 2. 丢弃帧头前的垃圾数据，保留从帧头开始的有效数据
        if (headerIndex > 0) {
            Log.w("BleManager", "丢弃协议头前的 " + headerIndex + " 字节垃圾数据");
            // Example: buffer 11 22 A0 01 ... gives headerIndex 2, so the new buffer is two bytes
            // shorter and starts at A0.
            byte[] newBuffer = new byte[bleManager.receivedBuffer.length - headerIndex];
            System.arraycopy(bleManager.receivedBuffer, headerIndex, newBuffer, 0, newBuffer.length);
            bleManager.receivedBuffer = newBuffer;
        }

        // 3. 检查是否有足够数据读取DATA_LEN
        if (bleManager.receivedBuffer.length < 4 + 1 + 1) {
            // Trimming can leave the buffer short again, e.g. 8 bytes with the header at index 4
            // leaves 4 bytes. Returning false keeps them for the next notification.
            return false;
        }

        // 4. 计算预期帧总长度 = 头(1) + 语义(1) + 保留1(1) + 保留2(1) + DATA_LEN(1) + DATA(n) + 校验(1) = 6 + n
        int dataLen = bleManager.receivedBuffer[4] & 0xFF; // 第五个字节为DATA_LEN
        int expectedFrameLen = 6 + dataLen;
        KLog.print("DATA_LEN=" +  dataLen + "，预期帧长度=" + expectedFrameLen);

        // 5. 验证DATA_LEN合法性，防止无效数据
        if (dataLen < 0 || dataLen > 446) {
            // Only the leading header byte is dropped, so a later 0xA0 inside the buffer can still
            // start a valid frame. Each recursive call works on a buffer one byte shorter.
            Log.e("BleManager", "DATA_LEN非法：" + dataLen + "，丢弃当前帧头，继续查找");
            if(bleManager.receivedBuffer.length>1){
                byte[] newBuffer = new byte[bleManager.receivedBuffer.length - 1];
                System.arraycopy(bleManager.receivedBuffer, 1, newBuffer, 0, newBuffer.length);
                bleManager.receivedBuffer = newBuffer;
                return parseFrames(); // 递归查找下一个帧头
            }else{
                // 缓冲区不足2字节，直接清空缓冲区
                bleManager.receivedBuffer = new byte[0];
                return false;
            }
        }

        // 6. 检查剩余缓冲区长度是否足够（完整帧）
        if (bleManager.receivedBuffer.length < expectedFrameLen) {
            // The partial frame stays in the buffer untouched, so the next notification appends to
            // it and parsing restarts from the same header.
            ErrorLogger.appendIntAndLog(
                new StringBuilder("等待完整帧，需要 ").append(expectedFrameLen).append(" 字节，当前 "),
                bleManager.receivedBuffer.length, " 字节");
            return false; // 继续等待后续数据
        }

        // 7. 提取完整帧数据
        byte[] completeFrame = new byte[expectedFrameLen];
        // The frame is copied, not removed. Removal happens in steps 9 and 10, once the result of
        // parsing is known.
        System.arraycopy(bleManager.receivedBuffer, 0, completeFrame, 0, expectedFrameLen);
        KLog.print("提取完整帧（" + expectedFrameLen + "字节）：" + bytesToHex(completeFrame));

        // 8. 解析完整帧

        BleProtocolUtils.BleReceiveData receiveData = null;
        try {
            // 拆分协议各字段
            byte head = completeFrame[0]; // 协议头
            byte semantic = completeFrame[1]; // 语义
            byte reserve1 = completeFrame[2]; // 保留位1
            byte reserve2 = completeFrame[3]; // 保留位2
            byte parsedDataLen = completeFrame[4]; // 数据字节数
            // DATA fills indices 5 to 4+dataLen and the checksum sits at 5+dataLen. With dataLen
            // 3, DATA is bytes 5 to 7 and the checksum is byte 8.
            byte[] data = new byte[dataLen];
            System.arraycopy(completeFrame, 5, data, 0, dataLen); // 提取数据JSON字节流
            byte checkSum = completeFrame[5 + dataLen]; // 校验和（最后1字节）

            // 校验1：检查帧头是否匹配
            if ((head & 0xFF) != 0xA0) {
                Log.e("BleManager", "协议头错误：" + Integer.toHexString(head & 0xFF));
            } else {
                // 校验2：计算校验和，与完整帧中的校验和比对
                // 校验数据范围：从头到DATA结束（不包含校验和字节）
                byte[] checkData = new byte[5 + dataLen];
                // checkData spans the header through the last DATA byte, 5+dataLen bytes (8 in the
                // example), so the checksum byte itself is left out.
                System.arraycopy(completeFrame, 0, checkData, 0, checkData.length);
                byte calculatedCheckSum = BleProtocolUtils.calculateChecksum(checkData);

                // On a mismatch receiveData stays null, so the frame is removed below and never
                // retried.
                if (calculatedCheckSum != checkSum) {
                    Log.e("BleManager", "校验和失败！计算值：" + Integer.toHexString(calculatedCheckSum & 0xFF) + "，帧中值：" + Integer.toHexString(checkSum & 0xFF));
                } else {
                    // 解析成功：封装接收数据
                    String dataJson = new String(data);
                    KLog.print("设备帧解析成功：type=" + Integer.toHexString(semantic & 0xFF)
                            + ", unknown=[" + Integer.toHexString(reserve1 & 0xFF) + " " + Integer.toHexString(reserve2 & 0xFF) + "]"
                            + ", dataLen=" + dataLen + ", dataJson=" + dataJson);
                    receiveData = new BleProtocolUtils.BleReceiveData();
                    receiveData.setHead(head);
                    receiveData.setType(semantic);
                    receiveData.resetSubpageTotal();
                    receiveData.resetCurSubpage();
                    receiveData.setDataLen((short) dataLen);
                    receiveData.setDataJson(dataJson);
                    receiveData.setCheckSum(checkSum);

                    // 数据长度>30时解析JSON中的时间模式
                    if (dataLen>30){
                        // Only payloads longer than 30 bytes are read for timeMode.
                        // "LoopBluetoothSwitch" is stored true only when timeMode equals 1, and
                        // false when it is absent or any other value. Any exception from the JSON
                        // step reaches the catch below, which discards the frame even though its
                        // checksum passed.
                        BleProtocolUtils.BleDataJsonBean aB5DataJsonBean = GsonUtils.fromJson2(BleProtocolUtils.BleDataJsonBean.class,dataJson);
                        KLog.print("获取到的TimeMode："+aB5DataJsonBean.getTimeMode());
                        if (aB5DataJsonBean.getTimeMode()!=null){
                            KLog.print("数据解析结果,时间模式："+aB5DataJsonBean.getTimeMode());
                            // 时间模式为1时开启循环开关
                            MMKVUtils.putBoolean("LoopBluetoothSwitch", aB5DataJsonBean.getTimeMode() == 1);
                        }else{
                            MMKVUtils.putBoolean("LoopBluetoothSwitch", false); // 不存在timeMode字段时关闭
                        }
                    }
                }
            }
        } catch (Exception e) {
            // This catch covers everything from splitting the fields to writing the preference,
            // and any exception turns into a dropped frame.
            Log.e("BleManager", "设备帧解析异常", e);
            receiveData = null;
        }

        // 9. 无论解析成功/失败，都从缓冲区移除已处理的帧（避免重复解析）
        if (receiveData == null) {
            Log.e("BleManager", "帧解析失败，丢弃当前帧");
            // 移除解析失败的帧，避免阻塞
            if (bleManager.receivedBuffer.length > expectedFrameLen) {
                byte[] newBuffer = new byte[bleManager.receivedBuffer.length - expectedFrameLen];
                System.arraycopy(bleManager.receivedBuffer, expectedFrameLen, newBuffer, 0, newBuffer.length);
                bleManager.receivedBuffer = newBuffer;
            } else {
                bleManager.receivedBuffer = new byte[0];
            }
            return false;
        }

        // 10. 移除已解析的帧，保留剩余数据（下一帧解析）
        if (bleManager.receivedBuffer.length > expectedFrameLen) {
            byte[] newBuffer = new byte[bleManager.receivedBuffer.length - expectedFrameLen];
            System.arraycopy(bleManager.receivedBuffer, expectedFrameLen, newBuffer, 0, newBuffer.length);
            bleManager.receivedBuffer = newBuffer;
        } else {
            bleManager.receivedBuffer = new byte[0];
        }

        // 11. 处理分包合并（如果是分包数据）
        short subpageTotal = receiveData.getSubpageTotal();
        short curSubpage = receiveData.getCurSubpage();
        // getBytes re-encodes with the default charset, so merged lengths count the re-encoded
        // bytes.
        byte[] currentPacket = receiveData.getDataJson().getBytes();

        if (subpageTotal == 0) {
            KLog.print("无分包数据，直接回调");
            // A frame with no fragments goes straight to BleManager.dispatchReceived, and no merge
            // state is touched.
            BleManager.dispatchReceived(bleManager,receiveData);
        } else {
            // 初始化分包合并
            if (bleManager.packetSeq == 0) {
                bleManager.packetSeq = subpageTotal;
                bleManager.lastWrittenValue = currentPacket;
                KLog.print("开始合并分包，预期总包数：" + subpageTotal + "，当前包号：" + curSubpage);
            } else {
                // Later fragments are joined in the order they arrive, each appended after the
                // bytes gathered so far.
                byte[] newBuffer = new byte[bleManager.lastWrittenValue.length + currentPacket.length];
                System.arraycopy(bleManager.lastWrittenValue, 0, newBuffer, 0, bleManager.lastWrittenValue.length);
                System.arraycopy(currentPacket, 0, newBuffer, bleManager.lastWrittenValue.length, currentPacket.length);
                bleManager.lastWrittenValue = newBuffer;
                androidx.recyclerview.widget.AppHelpers.appendAndLog(bleManager.lastWrittenValue.length,
                        new StringBuilder("合并分包，当前包号：").append(curSubpage).append("，已合并长度："));
            }

            // 分包合并完成，回调完整数据
            int expectedPackets = (bleManager.lastWrittenValue.length / 446) + 1;
            if (curSubpage == 0 && expectedPackets == subpageTotal) {
                KLog.print("分包合并完成，完整数据长度：" + bleManager.lastWrittenValue.length);
                receiveData.setDataJson(new String(bleManager.lastWrittenValue));
                receiveData.setDataLen((short) bleManager.lastWrittenValue.length);
                BleManager.dispatchReceived(bleManager,receiveData);
                // 重置分包合并状态
                bleManager.lastWrittenValue = null;
                bleManager.packetSeq = 0;
            }
        }

        // True makes the caller's while loop call again, so several frames joined in one
        // notification are all handled.
        return true; // 成功解析一帧
    }

    // 1. 连接状态变化回调
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            // A callback from a BluetoothGatt other than bleManager.gatt is logged and dropped, so
            // it cannot change the current connection's state. The same guard opens each callback
            // below.
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT连接状态回调");
            return;
        }

        // The address is used only in log and error text in this method.
        String deviceAddress = gatt.getDevice().getAddress();
        ErrorLogger.appendAndLog(new StringBuilder("连接后返回的状态：newState=").append(newState)
                .append("，status=").append(status).append("，设备地址："), deviceAddress);

        if (newState == BluetoothGatt.STATE_CONNECTED) {
            // 仅在状态码为0（成功）时处理连接
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // 权限校验
                if (!bleManager.hasBlePermission()) {
                    // Without permission, discovery is not attempted. The failure is reported and
                    // the link is asked to disconnect.
                    String errorMsg = "缺少蓝牙权限，无法发现服务";
                    Log.e("BleManager", errorMsg);
                    bleManager.notifyConnectFailed(errorMsg);
                    gatt.disconnect();
                    return;
                }
                // 连接成功后隐藏提示弹窗
                if (bleManager.bleCallback != null) bleManager.bleCallback.hidePrompt();
                // 启动MTU协商
                KLog.print("BLE连接成功，开始请求MTU... 设备地址：" + deviceAddress);
                // When the request is issued, discovery starts later from onMtuChanged. Only when
                // requestMtu returns false does discovery start here, so just one of the two paths
                // starts it.
                boolean mtuRequested = gatt.requestMtu(512);
                if (!mtuRequested) {
                    String mtuFailMsg = "MTU请求失败，使用默认MTU(23)，继续发现服务";
                    Log.w("BleManager", mtuFailMsg);
                    // 协商失败，使用默认MTU发现服务
                    gatt.discoverServices();
                }
            } else {
                // 仅处理明确的连接错误码，0状态不认为是错误
                String errorMsg;
                // Known status codes get their own messages. 133 also tries to refresh the GATT
                // cache before reporting.
                switch (status) {
                    case 19: // 设备拒绝连接
                        errorMsg = "设备拒绝连接，请重启设备后重试";
                        break;
                    case 8: // 设备不在范围/连接超时
                        errorMsg = "连接超时，请检查设备是否在范围内且已开机";
                        break;
                    case 133: // 系统兼容性错误
                        Log.w("BleManager", "检测到 GATT 错误 133，可能是设备未完全断开或系统兼容性问题");
                        // 通过反射刷新 GATT 缓存
                        try {
                            // refresh is looked up by name at runtime. If it is missing or throws,
                            // the catch logs it and the 133 message is still set.
                            Method refreshMethod = gatt.getClass().getMethod("refresh");
                            if (refreshMethod != null) {
                                boolean refreshOk = (boolean) refreshMethod.invoke(gatt);
                                KLog.print("GATT 缓存刷新结果: " + refreshOk);
                            }
                        } catch (Exception e) {
                            Log.e("BleManager", "刷新 GATT 缓存失败", e);
                        }
                        errorMsg = "连接失败（错误码133），请确保设备未被其他应用占用，稍后重试";
                        break;
                    default:
                        errorMsg = "连接错误（状态码：" + status + "），请检查设备状态或信号强度";
                        break;
                }
                Log.e("BleManager", errorMsg);
                // The failure is reported before disconnectGatt runs, so the listener receives the
                // message for this attempt.
                bleManager.notifyConnectFailed(errorMsg);
                bleManager.disconnectGatt();
            }

        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // isReady is read here, before disconnectGatt runs at the end of this branch.
            boolean isReady = bleManager.isReady();

            // status=0时是正常断开
            if (status == BluetoothGatt.GATT_SUCCESS) {
                androidx.recyclerview.widget.AppHelpers.logText(
                    "BLE正常断开连接，设备地址：", deviceAddress);
            } else {
                Log.w("BleManager", "BLE异常断开连接，设备地址：" + deviceAddress + "，状态码：" + status);
                // An abnormal disconnect is also uploaded, with the device model, the Android
                // release and the status code.
                AppBaseUtils.uploadLog(Build.MODEL + " (Android " + Build.VERSION.RELEASE + "): " +"BLE异常断开连接，设备地址：" + deviceAddress + "，状态码：" + status);
            }

            // 断开连接就隐藏提示弹窗
            if (bleManager.bleCallback != null) bleManager.bleCallback.hidePrompt();

            // 仅在非就绪状态时，才显示断开错误
            if (!isReady) {
                // A failure message appears only when the link was not yet ready, i.e. a drop
                // during setup. A drop after readiness is not reported through notifyConnectFailed
                // here.
                String disconnErrorMsg = status == BluetoothGatt.GATT_SUCCESS
                        ? "连接已断开，请重试"
                        : "连接中断（状态码：" + status + "），请重试";
                bleManager.notifyConnectFailed(disconnErrorMsg);
            }

            // disconnectGatt runs on every disconnect, whatever the status.
            bleManager.disconnectGatt();
        }
    }

    // 2. MTU协商回调
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT MTU回调");
            return;
        }

        // Discovery goes ahead whether the negotiation succeeded or not. Payload is mtu minus the
        // 3-byte ATT header, e.g. 512 gives 509.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            KLog.print("MTU协商成功，当前MTU：" + mtu + " 字节（有效载荷：" + (mtu - 3) + " 字节）");
        } else {
            Log.w("BleManager", "MTU协商失败，状态码：" + status + "，使用默认MTU(23)");
        }

        // 发现服务
        gatt.discoverServices();
    }

    // 3. 服务发现回调
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT服务发现回调");
            return;
        }

        String deviceAddress = gatt.getDevice().getAddress();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("BleManager", "服务发现失败，状态码：" + status);
            // The message is a string resource with the numeric status appended.
            String errorMsg = bleManager.appContext.getString(R.string.ble_string_33) + status;
            bleManager.notifyConnectFailed(errorMsg);
            bleManager.disconnectGatt();
            return;
        }

        // 获取目标服务（UUID=0x01F0）
        BluetoothGattService targetService = gatt.getService(BleProtocolConstant.SERVICE_UUID);
        // The service and both characteristics are checked in turn. Any one missing reports a
        // failure, disconnects and returns, so the notification setup below runs only with both
        // characteristics found.
        if (targetService == null) {
            AppBaseUtils.addTempLog("didDiscoverServices：未找到目标服务（UUID=0x01F0）");
            String err = "未找到目标服务（UUID=0x01F0）";
            Log.e("BleManager", err);
            bleManager.notifyConnectFailed(err);
            bleManager.disconnectGatt();
            return;
        }
        AppBaseUtils.addTempLog("didDiscoverServices：找到目标服务（UUID=0x01F0）");

        // 获取写特征值
        bleManager.writeCharacteristic = targetService.getCharacteristic(BleProtocolConstant.WRITE_CHAR_UUID);
        if (bleManager.writeCharacteristic == null) {
            AppBaseUtils.addTempLog("writeCharacteristic：未找到写特征值（UUID=0x01F1）");
            String err = "未找到写特征值（UUID=0x01F1）";
            Log.e("BleManager", err);
            bleManager.notifyConnectFailed(err);
            bleManager.disconnectGatt();
            return;
        }
        AppBaseUtils.addTempLog("writeCharacteristic：写特征值（UUID=0x01F1");

        // 获取读特征值
        bleManager.notifyCharacteristic = targetService.getCharacteristic(BleProtocolConstant.READ_CHAR_UUID);
        if (bleManager.notifyCharacteristic == null) {
            AppBaseUtils.addTempLog("readCharacteristic：未找到读特征值（UUID=0x01F2）");
            String err = "未找到读特征值（UUID=0x01F2）";
            Log.e("BleManager", err);
            bleManager.notifyConnectFailed(err);
            bleManager.disconnectGatt();
            return;
        }
        AppBaseUtils.addTempLog("readCharacteristic：读特征值（UUID=0x01F2）");

        // 设置特征值通知
        if (bleManager.notifyCharacteristic == null) {
            Log.e("BleManager", "设置通知失败：gatt或characteristic为空");
        } else if (!bleManager.hasBlePermission()) {
            Log.e("BleManager", "设置通知失败：缺少蓝牙权限");
        } else if (!gatt.setCharacteristicNotification(bleManager.notifyCharacteristic, true)) {
            Log.e("BleManager", "setCharacteristicNotification调用失败，通知未启用");
        } else {
            // 关键：向通知描述符写入值，让设备生效通知
            BluetoothGattDescriptor descriptor = bleManager.notifyCharacteristic.getDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
            );
            // setCharacteristicNotification only enables local delivery. The device starts
            // notifying once the CCCD holds ENABLE_NOTIFICATION_VALUE, and the result of that
            // write comes back in onDescriptorWrite, where readiness is set.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                // Without the CCCD, no descriptor write happens, so onDescriptorWrite never fires
                // and the link is never marked ready.
                Log.e("BleManager", "未找到CCCD描述符，通知无法启用");
            }
        }

        // 仅日志提示，不直接判定"真正就绪"
        androidx.recyclerview.widget.AppHelpers.logText("服务和特征值发现成功，等待通知描述符就绪 设备地址：", deviceAddress);
    }

    // 4. 写特征值结果回调
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT写特征回调");
            return;
        }

        // The posted task runs on BleManager.mainHandler; write results are not inspected here.
        BleManager.mainHandler.post(() -> {
        });
    }

    // 5. 数据接收回调
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT通知数据回调");
            return;
        }

        byte[] newData = characteristic.getValue();
        // 空数据校验
        if (newData == null || newData.length == 0) {
            // Empty or null notifications leave the buffer and merge state unchanged.
            Log.e("BleManager", "接收设备数据为空");
            return;
        }

        KLog.print("收到数据片段（" + newData.length + "字节）：" + bytesToHex(newData));

        try {
            // 将新收到数据追加到接收缓冲区（处理粘包/拆包）
            byte[] newBuffer = new byte[bleManager.receivedBuffer.length + newData.length];
            // The bytes left from earlier notifications come first and the new bytes follow, so a
            // frame split across notifications is completed here before parsing.
            System.arraycopy(bleManager.receivedBuffer, 0, newBuffer, 0, bleManager.receivedBuffer.length);
            System.arraycopy(newData, 0, newBuffer, bleManager.receivedBuffer.length, newData.length);
            bleManager.receivedBuffer = newBuffer;
            KLog.print("缓冲区累积数据长度：" + bleManager.receivedBuffer.length + " 字节");

            // 循环解析缓冲区中的所有完整帧
            while (parseFrames()) {
                // 解析成功则继续尝试解析下一帧（处理粘包）
            }
        } catch (Exception e) {
            // Any exception resets the receive buffer and the fragment-merge state together, so
            // the next notification starts from empty state.
            Log.e("BleManager", "数据接收异常", e);
            // 发生异常时清空缓冲区，避免脏数据累积
            bleManager.receivedBuffer = new byte[0];
            bleManager.lastWrittenValue = null;
            bleManager.packetSeq = 0;
        }
    }

    // 6. 描述符写入回调
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // 过期Gatt非空校验
        if (gatt == null || gatt != bleManager.gatt) {
            KLog.println(Log.INFO, "BleManager", "\u26a0\ufe0f 忽略过期GATT描述符回调");
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            KLog.print("CCCD描述符写入成功，通知已启用");

            UUID cccdUuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
            // Only a CCCD write on the current notify characteristic counts as the ready point. A
            // successful write to any other descriptor changes nothing.
            if (descriptor != null && cccdUuid.equals(descriptor.getUuid()) && bleManager.notifyCharacteristic != null && descriptor.getCharacteristic() != null && descriptor.getCharacteristic().getUuid().equals(bleManager.notifyCharacteristic.getUuid())) {
                String deviceAddress = gatt.getDevice().getAddress();

                // 真正就绪点：这里才标记服务就绪并打印日志
                androidx.recyclerview.widget.AppHelpers.logText("通知描述符准备完成，BLE真正就绪 设备地址：", deviceAddress);

                // 清除重试句柄并更新连接状态
                bleManager.retryHandler.removeCallbacksAndMessages(null);
                // From here isReady-based checks see a ready link, and the address moves from
                // connectingAddress to deviceAddress.
                bleManager.servicesReady = true;
                bleManager.connectionInProgress = true;
                bleManager.connectingAddress = null;
                bleManager.deviceAddress = deviceAddress;
                if (bleManager.connectionCallback != null) {
                    bleManager.connectionCallback.onConnectionChanged(true);
                }

                // 通过 uiHandler 通知连接就绪
                bleManager.uiHandler.post(new BleAckRunnable(bleManager, deviceAddress, 1));
            }
        } else {
            // A failed CCCD write means notifications may never arrive, so setup is treated as
            // failed and the link is dropped.
            Log.e("BleManager", "CCCD描述符写入失败，状态码：" + status + "，通知可能无法生效");
            bleManager.notifyConnectFailed("通知通道初始化失败（状态码：" + status + "），请重试");
            bleManager.disconnectGatt();
        }
    }
}
