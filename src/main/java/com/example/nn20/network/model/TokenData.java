/*
 * Holds the token and user id parsed from a login reply's data object. Both are strings that are
 * null when their keys are absent. PhoneAuthResponse2 reuses this class as its data type.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "data" object of the login replies: the session token and the user id.
 */
public class TokenData {
    @SerializedName("token")
    private String token;
    @SerializedName("userId")
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "TokenData{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
