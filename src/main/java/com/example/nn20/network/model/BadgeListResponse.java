/*
 * Maps a badge-list reply: code and msg sit at the top level, and data is a list of DataDTO
 * entries, each filled by Gson from its @SerializedName key. Nothing is computed here, so every
 * getter returns what was parsed or last set.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BadgeListResponse {
    @SerializedName("msg") private String msg;
    /**
     * code is a boxed Integer, so a missing key reads as null, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("code") private Integer code;
    /**
     * An empty JSON array gives an empty list, and a missing key leaves data null.
     */
    @SerializedName("data") private List<DataDTO> data;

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

    @Override
    public String toString() {
        // DataDTO has no toString of its own, so each element prints as its class name and hash
        // code.
        return "BadgeListResponse{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Static, so Gson can create entries without an enclosing BadgeListResponse; it relies on the
     * implicit no-argument constructor.
     */
    public static class DataDTO {
        @SerializedName("badgeName") private String badgeName;
        @SerializedName("signalName") private String signalName;
        @SerializedName("url") private String url;
        @SerializedName("badgeId") private String badgeId;
        @SerializedName("connectMode") private String connectMode;
        /**
         * createTime and updateTime are boxed Longs that stay null when absent; DailyTasksResponse
         * reads its times as Strings instead.
         */
        @SerializedName("createTime") private Long createTime;
        @SerializedName("updateTime") private Long updateTime;

        public String getBadgeId() {
            return badgeId;
        }

        public String getBadgeName() {
            return badgeName;
        }

        public String getConnectMode() {
            return connectMode;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public String getSignalName() {
            return signalName;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public String getUrl() {
            return url;
        }

        public void setBadgeId(String badgeId) {
            this.badgeId = badgeId;
        }

        public void setBadgeName(String badgeName) {
            this.badgeName = badgeName;
        }

        public void setConnectMode(String connectMode) {
            this.connectMode = connectMode;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setSignalName(String signalName) {
            this.signalName = signalName;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
