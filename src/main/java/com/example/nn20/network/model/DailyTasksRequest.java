/*
 * Carries a device type and a pet id for a daily-task query under the JSON keys deviceType and
 * petId.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class DailyTasksRequest {
    /**
     * deviceType is a String here, while the matching fields in DailyTasksResponse are Integers.
     */
    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("petId")
    private String petId;

    public DailyTasksRequest(String deviceType, String petId) {
        this.deviceType = deviceType;
        this.petId = petId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPetId() {
        return petId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }
}
