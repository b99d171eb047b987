/*
 * Gson fills the code and message, and binds "data" to the shared TokenData class. As a result,
 * the token and user id are read the same way as in the other login replies. data is null when the
 * reply has no data object.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/app/login/captcha (phone and SMS code): data carries the token.
 */
public class PhoneAuthResponse2 {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private TokenData data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TokenData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PhoneAuthResponse2{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
