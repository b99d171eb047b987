/*
 * Holds the two password strings, set once by the constructor. The constructor does not check that
 * they match, so any such check has to happen before the object is built.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of api/app/setPassword and api/app/setPassword/email from the settings screen (signed in, token header):
 * the MD5 of the new password, twice.
 */
public class SetPasswordRequest {
    @SerializedName("password")
    private String password;
    @SerializedName("confirmPassword")
    private String confirmPassword;

    public SetPasswordRequest(String password, String confirmPassword) {
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    /**
     * Prints *** for each password, or "null" when it is missing, so the values never reach logs
     * through this method.
     */
    @Override
    public String toString() {
        return "SetPasswordRequest{" +
                "password=" + (password != null ? "***" : "null") +
                ", confirmPassword=" + (confirmPassword != null ? "***" : "null") +
                '}';
    }
}
