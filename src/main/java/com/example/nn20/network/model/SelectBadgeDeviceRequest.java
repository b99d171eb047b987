/*
 * Carries one device id, set once by the constructor. Gson writes it under "deviceId", and a null
 * argument is passed through unchanged.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/badge/select-badge: the badge device the user picked.
 */
public class SelectBadgeDeviceRequest {
    @SerializedName("deviceId")
    private String deviceId;

    public SelectBadgeDeviceRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "SelectBadgeDeviceRequest{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
