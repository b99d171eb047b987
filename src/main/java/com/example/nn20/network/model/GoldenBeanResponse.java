/*
 * Gson fills this reply by reflection into private fields that have only getters, matching keys
 * through @SerializedName. The outer object holds the status code and message. The nested object
 * holds the bean count and today's status. When the data key is absent, data is null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to api/app/golden-bean: the user's golden beans and today's exchange status.
 */
public class GoldenBeanResponse {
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
        return "GoldenBeanResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Parsed from the nested "data" object. Both fields stay null when their keys are missing from
     * the reply.
     */
    public static class DataDTO {
        @SerializedName("goldenBeanQuantity")
        private Integer goldenBeanQuantity;
        /** "signed" once today's steps were exchanged. */
        @SerializedName("status")
        private String status;

        /**
         * Returns a boxed value that is null when the key is absent. Unboxing it straight into an
         * int would then throw NullPointerException.
         */
        public Integer getGoldenBeanQuantity() {
            return goldenBeanQuantity;
        }

        public String getStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "goldenBeanQuantity=" + goldenBeanQuantity +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
