/*
 * Gson fills the code, the message and an optional echoed captcha. The two helpers turn these into
 * a success flag and a text to show. toString hides the captcha value.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/app/captcha/email/...: the envelope, plus the code sent (some servers echo it).
 */
public class EmailCaptchaResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }

    /**
     * Either 200 or 0 counts as success, as in PhoneAuthResponse.
     */
    public boolean isSuccess() {
        return code != null && (code == 200 || code == 0);
    }

    /**
     * The server message, or a fixed fallback when it is empty.
     */
    public String getErrorMessage() {
        if (msg != null && !msg.isEmpty()) {
            return msg;
        }
        // Reached when msg is null or the empty string; a message made only of spaces is not empty
        // and is returned as is.
        return "操作失败";
    }

    @Override
    public String toString() {
        // Only whether captcha is present is printed, as *** or null, so the log line never
        // contains the code itself.
        return "EmailCaptchaResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", captcha=" + (captcha != null ? "***" : "null") +
                '}';
    }
}
