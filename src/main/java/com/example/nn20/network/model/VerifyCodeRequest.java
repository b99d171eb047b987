/*
 * Request body that Gson serializes with the keys account, code, message_id, device_id and
 * device_name. The five-argument constructor sets every field in one step. With the empty
 * constructor, a caller fills the fields one by one through the setters. Null fields are left out
 * of the JSON under Gson's default settings.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeRequest {
    
    @SerializedName("account")
    private String account;
    
    @SerializedName("code")
    private String code;
    
    /**
     * message_id uses the same JSON key as SendCodeData.messageId, so a value read from that reply
     * can be passed in unchanged.
     */
    @SerializedName("message_id")
    private String messageId;
    
    /**
     * device_id and device_name are separate strings; nothing here derives one from the other.
     */
    @SerializedName("device_id")
    private String deviceId;

    //手机型号
    @SerializedName("device_name")
    private String deviceName;
    
    // 默认构造函数
    public VerifyCodeRequest() {}
    
    public VerifyCodeRequest(String account, String code, String messageId, String deviceId, String deviceName) {
        this.account = account;
        this.code = code;
        this.messageId = messageId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getAccount() {
        return account;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "VerifyCodeRequest{" +
                "account='" + account + '\'' +
                ", code='" + code + '\'' +
                ", messageId='" + messageId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
