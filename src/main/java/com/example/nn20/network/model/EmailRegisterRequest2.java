/*
 * Carries the four fields of one-step e-mail registration, fixed at construction and written by
 * Gson as the JSON body. toString shows only the address.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/register/email/oneKey: address, e-mailed code and the MD5 of the password, twice.
 */
public class EmailRegisterRequest2 {
    @SerializedName("email")
    private String email;
    @SerializedName("captcha")
    private String captcha;
    @SerializedName("password")
    private String password;
    @SerializedName("confirmPassword")
    private String confirmPassword;

    /**
     * Stores its arguments unchanged and never checks that password equals confirmPassword; all
     * four are Strings, so swapping captcha and password still compiles but sends the wrong
     * values.
     */
    public EmailRegisterRequest2(String email, String captcha, String password, String confirmPassword) {
        this.email = email;
        this.captcha = captcha;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public String toString() {
        return "EmailRegisterRequest2{" +
                "email='" + email + '\'' +
                ", captcha=" + (captcha != null ? "***" : "null") +
                ", password=" + (password != null ? "***" : "null") +
                ", confirmPassword=" + (confirmPassword != null ? "***" : "null") +
                '}';
    }
}
