/*
 * Groups private device fields with no constructor or accessors, so every field starts at its Java
 * default.
 */
package com.example.nn20.model;

/**
 * 设备信息实体类
 */
public class Device {
    private int deviceId;
    private String deviceName;
    private String deviceAddress;
    private String deviceImage;
    private String deviceModel;
    private String deviceType; // 设备类型标签
    private boolean isSelected;
}
