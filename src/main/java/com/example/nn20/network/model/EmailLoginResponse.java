/*
 * Gson fills the login reply, where the token, its expiry values and a nested TokenData object sit
 * beside code and msg at the top level. isSuccess and getErrorMessage interpret the envelope.
 * toString masks the token.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/app/login/email/{password,captcha}: same shape as PhoneAuthResponse.
 */
public class EmailLoginResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /** 登录令牌 */
    @SerializedName("token")
    private String token;
    /**
     * Boxed Long, so null when the key is absent and must be checked before unboxing.
     */
    @SerializedName("expire")
    private Long expire;
    @SerializedName("lateTime")
    private String lateTime;
    /**
     * TokenData is mapped by Gson in the same way; null when the reply has no data key.
     */
    @SerializedName("data")
    private TokenData data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public Long getExpire() {
        return expire;
    }

    public String getLateTime() {
        return lateTime;
    }

    public TokenData getData() {
        return data;
    }

    /**
     * Either 200 or 0 counts as success, as in PhoneAuthResponse.
     */
    public boolean isSuccess() {
        // The null check comes first to avoid unboxing a missing code; 200 and 0 give true,
        // anything else false.
        return code != null && (code == 200 || code == 0);
    }

    /**
     * The server message, or a fixed fallback when it is empty.
     */
    public String getErrorMessage() {
        if (msg != null && !msg.isEmpty()) {
            return msg;
        }
        return "操作失败";
    }

    @Override
    public String toString() {
        // The token prints only as *** or null; the other fields, including data through its own
        // toString, print in full.
        return "EmailLoginResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", token=" + (token != null ? "***" : "null") +
                ", expire=" + expire +
                ", lateTime='" + lateTime + '\'' +
                ", data=" + data +
                '}';
    }
}
