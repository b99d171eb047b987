/*
 * Holds the fixed values of a framed BLE protocol: the GATT service and characteristic UUIDs, the
 * head byte for each direction, the data-type codes and the packet-splitting limits. The UUIDs
 * follow the Bluetooth base UUID layout, 0000xxxx-0000-1000-8000-00805F9B34FB, with only the
 * 16-bit short value changing.
 */
package com.example.nn20.bleutils;

import java.util.UUID;

public class BleProtocolConstant {
    // 蓝牙服务UUID
    public static final UUID SERVICE_UUID = UUID.fromString("000001F0-0000-1000-8000-00805F9B34FB");
    // 写特征值UUID（向设备发送数据）
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("000001F1-0000-1000-8000-00805F9B34FB");
    // 读特征值UUID（接收设备数据）
    public static final UUID READ_CHAR_UUID = UUID.fromString("000001F2-0000-1000-8000-00805F9B34FB");

    // 帧头：App发送给设备的固定标识（0xF1）
    public static final byte HEAD_APP_TO_DEVICE = (byte) 0xF1;
    // 帧头：设备返回给App的固定标识（0xA0）
    public static final byte HEAD_DEVICE_TO_APP = (byte) 0xA0;

    // 数据类型：激活状态查询（类型1）
    public static final byte TYPE_ACTIVATE_QUERY = (byte) 0x01;
    // 数据类型：设备OTA升级包（类型2）
    public static final byte TYPE_OTA_PACKAGE = (byte) 0x02;
    // 数据类型：表盘开关机动画（类型3）
    public static final byte TYPE_BOOT_ANIM = (byte) 0x03;
    // 数据类型：设备表盘（类型4）
    public static final byte TYPE_WATCH_FACE = (byte) 0x04;
    // 数据类型：GIF动画（类型5）
    public static final byte TYPE_GIF_ANIMATION = (byte) 0x05;
    // 数据类型：设备相册（类型6）
    public static final byte TYPE_ALBUM = (byte) 0x06;
    // 数据类型：获取设备版本（类型7）
    public static final byte TYPE_GET_VERSION = (byte) 0x07;
    // 数据类型：设置亮度（类型 0x0D）
    public static final byte TYPE_SET_BRIGHTNESS = (byte) 0x0D;

    //分包相关
    public static final short SUBPAGE_NO_SPLIT = 0; // 不分包
    /**
     * Caps the payload bytes in one packet; larger payloads must be carried over several subpages.
     */
    public static final int MAX_DATA_LEN_PER_PACKET = 446; // 每包最大数据长度
    /**
     * This is a second service set with the same service, write and read pattern as the first,
     * using short values 0x03C4 to 0x03C6 in place of 0x01F0 to 0x01F2.
     */
    public static final UUID SERVICE_UUID2 = UUID.fromString("000003C4-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE_CHAR_UUID2 = UUID.fromString("000003C5-0000-1000-8000-00805F9B34FB");
    public static final UUID READ_CHAR_UUID2 = UUID.fromString("000003C6-0000-1000-8000-00805F9B34FB");

}
