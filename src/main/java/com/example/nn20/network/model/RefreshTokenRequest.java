/*
 * Builds the JSON body for a token refresh call, sending the two fields under the snake_case keys
 * refresh_token and device_id set by @SerializedName.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新 Token 请求模型类
 */
public class RefreshTokenRequest {
    
    /**
     * 刷新令牌
     */
    @SerializedName("refresh_token")
    private String refreshToken;
    
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * 构造函数
     */
    public RefreshTokenRequest() {
    }

    /**
     * 带参构造函数
     * 
     * @param refreshToken 刷新令牌
     * @param deviceId 设备ID
     */
    public RefreshTokenRequest(String refreshToken, String deviceId) {
        this.refreshToken = refreshToken;
        this.deviceId = deviceId;
    }

    // Getter and Setter methods
    
    public String getRefreshToken() {
        return refreshToken;
    }
    
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    @Override
    public String toString() {
        // The token field is never read here and prints as ***, so logging this object does not
        // show it; deviceId prints as is, including the text null when unset.
        return "RefreshTokenRequest{" +
                "refreshToken='***'" +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
