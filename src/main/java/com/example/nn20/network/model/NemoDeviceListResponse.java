/*
 * Maps a Gson-parsed response listing devices: the data block holds a total count and a tablesides
 * list of device entries. Gson fills each field from the key in its SerializedName annotation and
 * leaves absent keys null. Each entry carries the fields of NemoDeviceInforResponse.DataDTO plus
 * bluetooth, item1 and levelUrl, and it stores online as a Boolean instead of a String. Callers
 * read the envelope, then getData, then iterate getTablesides, checking each step for null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NemoDeviceListResponse {

    @SerializedName("code")

    private Integer code;
    /**
     * Null when the JSON carries no data object; check it before reading the device list.
     */
    @SerializedName("data")

    private DataDTO data;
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
     * Only total sits beside the list, with no page counters. Total is read from the JSON and
     * never recomputed from the list size, so nothing here keeps the two equal.
     */
    public static class DataDTO {
        @SerializedName("total")

        private Integer total;
        /**
         * Null when the key is absent, and an empty list for an empty JSON array. getTablesides
         * returns this same list, so edits made through it change this object.
         */
        @SerializedName("tablesides")

        private List<TablesidesDTO> tablesides;

        public List<TablesidesDTO> getTablesides() {
            return tablesides;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTablesides(List<TablesidesDTO> tablesides) {
            this.tablesides = tablesides;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * One device entry. Apart from level and online, every field is a String kept exactly as
         * sent.
         */
        public static class TablesidesDTO {
            /**
             * Kept as the raw String sent; no parsing happens in this type.
             */
            @SerializedName("bluetooth")

            private String bluetooth;
            @SerializedName("deviceId")

            private String deviceId;
            @SerializedName("features")

            private String features;
            @SerializedName("gameCount")

            private String gameCount;
            @SerializedName("id")

            private String id;
            @SerializedName("item1")

            private String item1;
            /**
             * An Integer, so a fractional or non-numeric JSON value makes Gson throw
             * JsonSyntaxException. The whole list then fails to parse, not just this entry.
             */
            @SerializedName("level")

            private Integer level;
            /**
             * Sent separately from level; this type does not derive one from the other.
             */
            @SerializedName("levelUrl")

            private String levelUrl;
            @SerializedName("mainBackgroundUrl")

            private String mainBackgroundUrl;
            @SerializedName("mainModelUrl")

            private String mainModelUrl;
            @SerializedName("name")

            private String name;
            /**
             * A Boolean, so getOnline returns null when the key is absent. Unboxing it in an if or
             * with == true then throws NullPointerException, whereas
             * Boolean.TRUE.equals(getOnline()) treats null as false.
             */
            @SerializedName("online")

            private Boolean online;
            @SerializedName("profession")

            private String profession;
            /**
             * Counts are Strings here too, so numeric JSON values arrive as text and need parsing
             * before arithmetic.
             */
            @SerializedName("storyCount")

            private String storyCount;
            @SerializedName("unlockGameCount")

            private String unlockGameCount;
            @SerializedName("unlockStoryCount")

            private String unlockStoryCount;

            public String getBluetooth() {
                return bluetooth;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getFeatures() {
                return features;
            }

            public String getGameCount() {
                return gameCount;
            }

            public String getId() {
                return id;
            }

            public String getItem1() {
                return item1;
            }

            public Integer getLevel() {
                return level;
            }

            public String getLevelUrl() {
                return levelUrl;
            }

            public String getMainBackgroundUrl() {
                return mainBackgroundUrl;
            }

            public String getMainModelUrl() {
                return mainModelUrl;
            }

            public String getName() {
                return name;
            }

            public Boolean getOnline() {
                return online;
            }

            public String getProfession() {
                return profession;
            }

            public String getStoryCount() {
                return storyCount;
            }

            public String getUnlockGameCount() {
                return unlockGameCount;
            }

            public String getUnlockStoryCount() {
                return unlockStoryCount;
            }

            public void setBluetooth(String bluetooth) {
                this.bluetooth = bluetooth;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setFeatures(String features) {
                this.features = features;
            }

            public void setGameCount(String gameCount) {
                this.gameCount = gameCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setItem1(String item1) {
                this.item1 = item1;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setLevelUrl(String levelUrl) {
                this.levelUrl = levelUrl;
            }

            public void setMainBackgroundUrl(String mainBackgroundUrl) {
                this.mainBackgroundUrl = mainBackgroundUrl;
            }

            public void setMainModelUrl(String mainModelUrl) {
                this.mainModelUrl = mainModelUrl;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOnline(Boolean online) {
                this.online = online;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public void setStoryCount(String storyCount) {
                this.storyCount = storyCount;
            }

            public void setUnlockGameCount(String unlockGameCount) {
                this.unlockGameCount = unlockGameCount;
            }

            public void setUnlockStoryCount(String unlockStoryCount) {
                this.unlockStoryCount = unlockStoryCount;
            }
        }
    }
}
