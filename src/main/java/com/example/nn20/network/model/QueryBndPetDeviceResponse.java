/*
 * Models a JSON reply whose data is a list of device entries, each tied to a petId and a userId,
 * rather than a single object. Gson fills each field by its @SerializedName key. isOnline and type
 * are primitives, so they read false and 0 when their keys are missing, while the boxed and String
 * fields read null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryBndPetDeviceResponse {
    @SerializedName("code")
    private Integer code;
    /**
     * A JSON array of entries; an empty array gives an empty list and a missing key leaves null.
     */
    @SerializedName("data")
    private List<DataDTO> data;
    @SerializedName("msg")
    private String msg;

    public Integer getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public  static class DataDTO {
        @SerializedName("bluetooth")
        private String bluetooth;
        @SerializedName("createTime")
        private String createTime;
        /**
         * Boxed Long, so an absent id reads null instead of 0.
         */
        @SerializedName("id")
        private Long id;
        /**
         * Primitive, so a missing or null key leaves it false, and a real false cannot be told
         * apart from no value.
         */
        @SerializedName("isOnline")
        private boolean isOnline;
        @SerializedName("item1")
        private String item1;
        @SerializedName("petId")
        private String petId;
        /**
         * Primitive int that stays 0 when absent; nothing here gives meaning to its values.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("userId")
        private String userId;

        public String getBluetooth() {
            return bluetooth;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Long getId() {
            return id;
        }

        public String getItem1() {
            return item1;
        }

        public String getPetId() {
            return petId;
        }

        public int getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Gson reads and writes the field directly, so this isOnline()/setOnline() naming does not
         * affect the JSON key.
         */
        public boolean isOnline() {
            return isOnline;
        }

        public void setBluetooth(String bluetooth) {
            this.bluetooth = bluetooth;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setItem1(String item1) {
            this.item1 = item1;
        }

        public void setOnline(boolean online) {
            isOnline = online;
        }

        public void setPetId(String petId) {
            this.petId = petId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
