/*
 * Two factory methods build the login body, each filling email and one credential and leaving the
 * other null. toString masks both credentials.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/login/email/password and /captcha. Only one of password (MD5) or captcha is set.
 */
public class EmailLoginRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("captcha")
    private String captcha;

    /**
     * Gson needs this no-argument constructor to build instances.
     */
    public EmailLoginRequest() {
    }

    /**
     * Stores the password exactly as passed and leaves captcha null; a default Gson instance omits
     * null fields, so the body then carries only email and password.
     */
    public static EmailLoginRequest forPasswordLogin(String email, String password) {
        EmailLoginRequest req = new EmailLoginRequest();
        req.email = email;
        req.password = password;
        return req;
    }

    /**
     * Mirror of forPasswordLogin: password stays null, so default Gson output carries only email
     * and captcha.
     */
    public static EmailLoginRequest forCaptchaLogin(String email, String captcha) {
        EmailLoginRequest req = new EmailLoginRequest();
        req.email = email;
        req.captcha = captcha;
        return req;
    }

    @Override
    public String toString() {
        return "EmailLoginRequest{" +
                "email='" + email + '\'' +
                ", password=" + (password != null ? "***" : "null") +
                ", captcha=" + (captcha != null ? "***" : "null") +
                '}';
    }
}
