/*
 * Gson parses this reply into a status code, a message and a page object. The page object holds
 * paging numbers and a list of creation records. Each record has an id, an image URL and a
 * creation time string. Only total and records have getters, so callers use those two to fill and
 * extend a list.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/ai/mycreation: one page of the images the user made with the AI.
 */
public class MyCreationListResponse {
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
        return "MyCreationListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Paging data of one reply. total counts all records on the server, while records holds only
     * this page. For example, with total 25 and 10 per page, a third page returns the last 5.
     * Records may be empty or null.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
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
         * One creation record. All three values are strings, and each is null when its key is
         * missing.
         */
        public static class RecordsDTO {
            @SerializedName("aiCreationId")
            private String aiCreationId;
            @SerializedName("url")
            private String url;
            /** "yyyy-MM-dd HH:mm:ss"; the list shows the first 10 characters. */
            @SerializedName("createTime")
            private String createTime;

            /**
             * Returns the id as a string. Pass it back unchanged when referring to this creation.
             */
            public String getAiCreationId() {
                return aiCreationId;
            }

            public String getUrl() {
                return url;
            }

            public String getCreateTime() {
                return createTime;
            }

            @Override
            public String toString() {
                return "RecordsDTO{" +
                        "aiCreationId='" + aiCreationId + '\'' +
                        ", url='" + url + '\'' +
                        ", createTime='" + createTime + '\'' +
                        '}';
            }
        }
    }
}
