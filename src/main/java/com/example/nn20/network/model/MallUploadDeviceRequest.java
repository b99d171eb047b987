/*
 * Carries an item id, a device id and an optional device type, which Gson serializes under the
 * keys id, deviceId and deviceType.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class MallUploadDeviceRequest {

    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("id")
    private String id;

    /**
     * Takes deviceType first, then id, then deviceId. All are Strings, so swapped arguments
     * compile without complaint.
     */
    public MallUploadDeviceRequest(String deviceType, String id, String deviceId) {
        this.deviceType = deviceType;
        this.id = id;
        this.deviceId = deviceId;
    }


    /**
     * Leaves deviceType null. By default Gson skips null fields when serializing, so the
     * deviceType key is then left out of the request body.
     */
    public MallUploadDeviceRequest(String id, String deviceId) {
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
