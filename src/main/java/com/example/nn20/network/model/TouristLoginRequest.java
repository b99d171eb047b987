/*
 * Built empty and filled through setPhoneId. If the setter is never called, phoneId stays null and
 * Gson sends the request without a usable id.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/badge/login (guest sign-in): the device's ANDROID_ID.
 */
public class TouristLoginRequest {
    @SerializedName("phoneId")
    private String phoneId;

    public TouristLoginRequest() {
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    @Override
    public String toString() {
        return "TouristLoginRequest{" +
                "phoneId='" + phoneId + '\'' +
                '}';
    }
}
