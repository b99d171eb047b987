/*
 * Holds the address and e-mailed code that Gson writes as the request body; the values are fixed
 * at construction and toString masks the code.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/register/email: the address and the code e-mailed to it.
 */
public class EmailRegisterRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("captcha")
    private String captcha;

    /**
     * Neither argument is checked for null or format here.
     */
    public EmailRegisterRequest(String email, String captcha) {
        this.email = email;
        this.captcha = captcha;
    }

    @Override
    public String toString() {
        return "EmailRegisterRequest{" +
                "email='" + email + '\'' +
                ", captcha=" + (captcha != null ? "***" : "null") +
                '}';
    }
}
