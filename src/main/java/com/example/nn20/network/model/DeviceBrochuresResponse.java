/*
 * Gson maps the reply into an envelope whose data is a plain JSON array rather than a page object.
 * Each array element becomes one DataDTO with id, name, image address and manual address. There
 * are no paging numbers. Fields are null for missing keys and are read through getters.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to api/app/badge/instruction/list: the manual of each badge device.
 */
public class DeviceBrochuresResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * Declared as List<DataDTO> because the JSON value is an array; null when the key is missing.
     */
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

    @Override
    public String toString() {
        return "DeviceBrochuresResponse{" +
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
        /**
         * An image address kept apart from url, which holds the address of the manual itself.
         */
        @SerializedName("imageUrl")
        private String imageUrl;
        /** Where the manual itself is. */
        @SerializedName("url")
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
