/*
 * Gson parses this reply into a status code, a message and a page object. The page's records are
 * deserialised straight into the app's Sticker model through that class's own annotations. Only
 * total and records are exposed, and they are what a paging list needs. data or records is null
 * when the corresponding key is absent.
 */
package com.example.nn20.network.model;

import com.example.nn20.model.Sticker;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/stiker/list: one page of stickers (com.example.nn20.model.Sticker, JSON stikerId, imageUrl, ...).
 */
public class StickerListResponse {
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
        return "StickerListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One page of the sticker list. total counts every sticker on the server, while records holds
     * only this page. For example, with total 23 and 10 per page, the last page holds 3.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        /**
         * Each element is built by Gson as a Sticker, so the JSON field names that matter are the
         * ones declared on that class.
         */
        @SerializedName("records")
        private List<Sticker> records;

        public Integer getTotal() {
            return total;
        }

        public List<Sticker> getRecords() {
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
    }
}
