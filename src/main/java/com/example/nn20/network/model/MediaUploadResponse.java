/*
 * Gson fills this reply by reflection into getter-only fields bound by @SerializedName. The nested
 * object holds just the URL. When data or url is absent, the corresponding getter returns null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/file/media-upload: data.url is where the uploaded file is served.
 */
public class MediaUploadResponse {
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
        return "MediaUploadResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Parsed from "data". getUrl returns the string exactly as the server sent it, with no
     * checking or rewriting.
     */
    public static class DataDTO {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }
}
