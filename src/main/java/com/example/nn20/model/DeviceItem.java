/*
 * Describes one device card: name, type, background image resource, device image URI, a year and
 * month pair, a badge id, a random type and a signal name. One constructor sets everything except
 * deviceImageResId, which stays 0. Getters expose all fields except deviceImageResId and
 * isSelected.
 */
package com.example.nn20.model;

public class DeviceItem {
    private int backgroundImageResId; // 背景图片资源ID
    private String badgeId;
    private int deviceImageResId;
    private String deviceImageUri;
    private String deviceName;
    private String deviceType;
    private boolean isSelected;
    private String month;
    private int randomType;
    private String signalName;
    private String year;

    /**
     * Year comes before month in the parameter list, but both are Strings, so passing them in the
     * wrong order compiles and silently swaps them.
     */
    public DeviceItem(String deviceName, String deviceType, int backgroundImageResId, String deviceImageUri, String year, String month, int randomType, String badgeId, String signalName) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.backgroundImageResId = backgroundImageResId;
        this.deviceImageUri = deviceImageUri;
        this.month = month;
        this.year = year;
        this.badgeId = badgeId; // 初始化badgeId字段
        this.randomType = randomType; // 初始化randomType字段
        // Every new item starts unselected whatever the arguments are.
        this.isSelected = false;
        this.signalName = signalName; // 初始化signalName字段
    }

    public final int getBackgroundImageResId() {
        return this.backgroundImageResId;
    }

    public final String getBadgeId() {
        return this.badgeId;
    }

    public final String getDeviceImageUri() {
        return this.deviceImageUri;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final String getMonth() {
        return this.month;
    }

    public final int getRandomType() {
        return this.randomType;
    }

    public final String getSignalName() {
        return this.signalName;
    }

    public final String getYear() {
        return this.year;
    }
}
