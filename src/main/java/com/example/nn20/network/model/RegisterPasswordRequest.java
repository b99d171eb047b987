/*
 * Carries the phone, the SMS code and both password strings, all set once by the constructor. The
 * constructor does not check that the two passwords match. Gson sends every field as given.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/setPassword and api/app/register/oneKey by phone: the SMS code and the MD5 of the password, twice.
 */
public class RegisterPasswordRequest {
    @SerializedName("phone")
    private String phone;
    @SerializedName("captcha")
    private String captcha;
    @SerializedName("password")
    private String password;
    @SerializedName("confirmPassword")
    private String confirmPassword;

    public RegisterPasswordRequest(String phone, String captcha, String password, String confirmPassword) {
        this.phone = phone;
        this.captcha = captcha;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    /**
     * Writes *** in place of the SMS code and both passwords, or "null" when one is missing, so
     * logging this object does not reveal them. The phone number is printed in full.
     */
    @Override
    public String toString() {
        return "RegisterPasswordRequest{" +
                "phone='" + phone + '\'' +
                ", captcha=" + (captcha != null ? "***" : "null") +
                ", password=" + (password != null ? "***" : "null") +
                ", confirmPassword=" + (confirmPassword != null ? "***" : "null") +
                '}';
    }
}
