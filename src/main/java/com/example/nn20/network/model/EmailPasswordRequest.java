/*
 * The constructor fixes all four values that Gson writes as the JSON body. toString prints only
 * the address and masks the code and both passwords.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/setPassword/email from the forgot-password screen: the e-mailed code and the MD5 of the password, twice.
 */
public class EmailPasswordRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("captcha")
    private String captcha;
    @SerializedName("password")
    private String password;
    @SerializedName("confirmPassword")
    private String confirmPassword;

    /**
     * Takes both passwords separately and never compares them, so the caller must ensure they
     * match; arguments are stored unchanged in the order email, captcha, password,
     * confirmPassword.
     */
    public EmailPasswordRequest(String email, String captcha, String password, String confirmPassword) {
        this.email = email;
        this.captcha = captcha;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public String toString() {
        return "EmailPasswordRequest{" +
                "email='" + email + '\'' +
                ", captcha=" + (captcha != null ? "***" : "null") +
                ", password=" + (password != null ? "***" : "null") +
                ", confirmPassword=" + (confirmPassword != null ? "***" : "null") +
                '}';
    }
}
