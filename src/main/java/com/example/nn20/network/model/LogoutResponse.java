/*
 * Gson fills this reply by reflection: a status code, a message and a nested object with the token
 * and user id. The fields have only getters, and keys are bound by @SerializedName. data is null
 * when the reply has no data object, so the token must be read only after that check.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/app/badge/login (guest sign-in): data carries the guest token and user id.
 */
public class LogoutResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LogoutResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Parsed from "data". Both the token and the user id are strings, and either is null if its
     * key is missing.
     */
    public static class DataDTO {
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
            return "DataDTO{" +
                    "token='" + token + '\'' +
                    ", userId='" + userId + '\'' +
                    '}';
        }
    }
}
