/*
 * Gson maps the reply on collected covers into an envelope, a page holder and one record per cover
 * with its id and image address. All fields are set reflectively from their @SerializedName keys
 * and exposed only through getters, so an instance does not change after parsing. A missing key
 * gives a null field. toString walks the whole tree for logging.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/collect/cover/list: one page of the covers the user collected.
 */
public class CoverCollectListResponse {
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
        return "CoverCollectListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        /**
         * Boxed, so getTotal returns null when the key is absent and must be checked before
         * unboxing.
         */
        @SerializedName("total")
        private Integer total;
        /**
         * Null when the key is missing, empty for an empty JSON array.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;

        public Integer getTotal() {
            return total;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", total=" + total +
                    ", records=" + records +
                    '}';
        }

        /**
         * Same two keys as the record in CoverListResponse, but without the collect flag.
         */
        public static class RecordsDTO {
            @SerializedName("coverId")
            private String coverId;
            @SerializedName("imageUrl")
            private String imageUrl;

            public String getCoverId() {
                return coverId;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            @Override
            public String toString() {
                return "RecordsDTO{" +
                        "coverId='" + coverId + '\'' +
                        ", imageUrl='" + imageUrl + '\'' +
                        '}';
            }
        }
    }
}
