/*
 * Maps a Gson-parsed response whose data block pages through item records. Each record holds a
 * name, description, icon URL, price, quantity, status and timestamps. Gson fills each field from
 * the key in its SerializedName annotation and leaves it null when that key is absent.
 * MallMyBackpackResponse uses the nested RecordsDTO as its record type too, so both responses
 * share it.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallQueryResponse {

    /**
     * Null when the JSON carries no data object; callers must check it before reaching the records
     * list.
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
     * Paging wrapper. Its fields are boxed, so absent keys arrive as null, and unboxing them into
     * primitives throws NullPointerException.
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
         * Typed as List<?>, so Gson fills it with generic maps, lists, strings, doubles or
         * booleans, and reading it needs casts.
         */
        @SerializedName("orders")
        private List<?> orders;
        @SerializedName("records")
        private List<RecordsDTO> records;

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

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * object and in anything else holding the same list.
         */
        public List<RecordsDTO> getRecords() {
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

        public void setRecords(List<RecordsDTO> records) {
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

        /**
         * One item. Changing a field here also changes how MallMyBackpackResponse parses its
         * records, because it declares its list with this type.
         */
        public static class RecordsDTO {
            /**
             * Both timestamps are kept as the raw Strings sent; no date parsing happens in this
             * type.
             */
            @SerializedName("createTime")
            private String createTime;
            /**
             * An Integer here, while MallPayRequest and MallUploadDeviceRequest carry deviceType
             * as a String, so moving a value between them takes an explicit conversion.
             */
            @SerializedName("deviceType")
            private Integer deviceType;
            @SerializedName("iconUrl")
            private String iconUrl;
            @SerializedName("id")
            private String id;
            /**
             * An Integer, so a JSON price with a fractional part fails to parse: Gson throws a
             * JsonSyntaxException instead of rounding, and the whole response is lost.
             */
            @SerializedName("price")
            private Integer price;
            @SerializedName("productDesc")
            private String productDesc;
            @SerializedName("productName")
            private String productName;
            @SerializedName("quantity")
            private Integer quantity;
            @SerializedName("status")
            private Integer status;
            @SerializedName("updateTime")
            private String updateTime;

            public String getCreateTime() {
                return createTime;
            }

            public Integer getDeviceType() {
                return deviceType;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getId() {
                return id;
            }

            public Integer getPrice() {
                return price;
            }

            public String getProductDesc() {
                return productDesc;
            }

            public String getProductName() {
                return productName;
            }

            public Integer getQuantity() {
                return quantity;
            }

            public Integer getStatus() {
                return status;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDeviceType(Integer deviceType) {
                this.deviceType = deviceType;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setPrice(Integer price) {
                this.price = price;
            }

            public void setProductDesc(String productDesc) {
                this.productDesc = productDesc;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public void setQuantity(Integer quantity) {
                this.quantity = quantity;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
