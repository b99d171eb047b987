/*
 * Gson maps the tag reply into an envelope whose data is an array of id and name pairs. isSuccess
 * turns the boxed code into a yes or no answer. Missing keys leave nulls.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/post/tags: the tags of the discover screen (name shown, id sent as firstTags).
 */
public class DiscoverTagResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Either 200 or 0 counts as success, as in PhoneAuthResponse.
     */
    public boolean isSuccess() {
        // The null test must come first, because comparing a null Integer with an int literal
        // unboxes it and throws NullPointerException; the comparison is numeric, so code 200 gives
        // true, 0 true, 500 false and a missing code false.
        return code != null && (code == 200 || code == 0);
    }

    @Override
    public String toString() {
        return "DiscoverTagResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
