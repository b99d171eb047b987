/*
 * Gson fills code, msg and success from the reply. The setters and the three-value constructor let
 * callers build or adjust one in code as well.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the replies that carry no data: {"code": 200, "msg": "..."}.
 * Subclasses (ResetPasswordResponse, SendCodeResponse) add their own data.
 */
public class BaseResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /** Sent by some endpoints next to code. */
    @SerializedName("success")
    private Boolean success;

    public BaseResponse() {
    }

    /**
     * code and success are autoboxed here, so an object built this way never holds null in them,
     * unlike one parsed from a reply that lacks those keys.
     */
    public BaseResponse(int code, String msg, boolean success) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Takes Integer, so null can be set again.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The only place success is read; it prints as null when the key was missing.
     */
    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", success=" + success +
                '}';
    }
}
