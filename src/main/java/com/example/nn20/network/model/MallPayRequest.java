/*
 * Carries a device type, an item id and a device id, which Gson serializes under the JSON keys
 * deviceType, id and deviceId.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class MallPayRequest {

    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("id")
    private String id;

    /**
     * Parameters run deviceType, id, deviceId, which differs from the field order. All three are
     * Strings, so swapped arguments still compile and are sent under the wrong keys.
     */
    public MallPayRequest(String deviceType, String id, String deviceId) {
        this.deviceType = deviceType;
        this.id = id;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getId() {
        return id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }
}
