/*
 * Holds a Gson-parsed response envelope whose data block is a paged list of items, reusing the
 * item record type of MallQueryResponse. Gson fills each field from the JSON key named in its
 * SerializedName annotation and leaves it null when that key is absent. Callers read code and msg
 * from the envelope, then step into getData and getRecords.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallMyBackpackResponse {

    /**
     * Null when the JSON has no data key or it is null, so check it before calling
     * getData().getRecords().
     */
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;

    @SerializedName("type")
    private String type;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Paging wrapper. Every field is boxed, so a missing key yields null rather than zero or
     * false, and unboxing such a value into an int or boolean throws NullPointerException.
     */
    public static class DataDTO {
        @SerializedName("current")
        private Integer current;
        @SerializedName("hitCount")
        private Boolean hitCount;
        @SerializedName("pages")
        private Integer pages;
        @SerializedName("searchCount")
        private Boolean searchCount;
        @SerializedName("size")
        private Integer size;
        @SerializedName("total")
        private Integer total;
        /**
         * Declared as List<?>, so Gson builds its elements with its default object mapping (maps,
         * lists, strings, doubles, booleans) rather than with a typed class.
         */
        @SerializedName("orders")
        private List<?> orders;
        /**
         * Uses MallQueryResponse.DataDTO.RecordsDTO, so adding, renaming or retyping a field there
         * changes how both responses parse.
         */
        @SerializedName("records")
        private List<MallQueryResponse.DataDTO.RecordsDTO> records;

        public Integer getCurrent() {
            return current;
        }

        public Boolean getHitCount() {
            return hitCount;
        }

        public List<?> getOrders() {
            return orders;
        }

        public Integer getPages() {
            return pages;
        }

        public List<MallQueryResponse.DataDTO.RecordsDTO> getRecords() {
            return records;
        }

        public Boolean getSearchCount() {
            return searchCount;
        }

        public Integer getSize() {
            return size;
        }

        public Integer getTotal() {
            return total;
        }

        public void setCurrent(Integer current) {
            this.current = current;
        }

        public void setHitCount(Boolean hitCount) {
            this.hitCount = hitCount;
        }

        public void setOrders(List<?> orders) {
            this.orders = orders;
        }

        public void setPages(Integer pages) {
            this.pages = pages;
        }

        public void setRecords(List<MallQueryResponse.DataDTO.RecordsDTO> records) {
            this.records = records;
        }

        public void setSearchCount(Boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }
}
