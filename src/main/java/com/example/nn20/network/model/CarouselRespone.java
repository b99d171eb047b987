/*
 * Gson maps the paged reply into an envelope, a page DataDTO and one RecordsDTO per banner. Only
 * total, records and the three banner fields have getters.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/carousel: one page of banner images.
 */
public class CarouselRespone {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no data key.
     */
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
        return "CarouselRespone{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        /**
         * pageNum and pageSize are read only by toString; there are no getters for them.
         */
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        /**
         * Null when the key is missing; otherwise Gson builds RecordsDTO items in the order the
         * server sent them.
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

        public static class RecordsDTO {
            @SerializedName("imageUrl")
            private String imageUrl;
            /** 1 when a tap opens linkUrl. */
            @SerializedName("isRedirect")
            private int isRedirect;
            /**
             * Only used when isRedirect is 1; it may be null or empty for banners that do not
             * redirect.
             */
            @SerializedName("linkUrl")
            private String linkUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            /**
             * A primitive int, so a missing isRedirect key reads as 0, the same as a banner that
             * does not redirect.
             */
            public int getIsRedirect() {
                return isRedirect;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            @Override
            public String toString() {
                return "RecordsDTO{" +
                        "imageUrl='" + imageUrl + '\'' +
                        ", isRedirect=" + isRedirect +
                        ", linkUrl='" + linkUrl + '\'' +
                        '}';
            }
        }
    }
}
