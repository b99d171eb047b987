/*
 * Maps a Gson-parsed response describing one device: its ids, name, level, online state, image
 * URLs, and game and story counts. Gson fills each field from the key in its SerializedName
 * annotation and leaves absent keys null. Its DataDTO repeats most fields of
 * NemoDeviceListResponse.DataDTO.TablesidesDTO, but it stores online as a String, so the two types
 * are not interchangeable.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class NemoDeviceInforResponse {

    @SerializedName("code")

    private Integer code;
    /**
     * Null when the JSON carries no data object; check it before reading any device field.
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
     * Holds a single device rather than a list, and every field is null when its key is absent.
     */
    public static class DataDTO {
        /**
         * Two identifiers are kept, deviceId and id, under separate keys; this type does not
         * relate them.
         */
        @SerializedName("deviceId")

        private String deviceId;
        @SerializedName("features")

        private String features;
        /**
         * Counts are Strings, so a numeric JSON value is kept as its text. Arithmetic needs
         * Integer.parseInt, which throws NumberFormatException on empty or non-numeric text.
         */
        @SerializedName("gameCount")

        private String gameCount;
        @SerializedName("id")

        private String id;
        /**
         * The only Integer in this block. A fractional or non-numeric value makes Gson throw
         * JsonSyntaxException for the whole response.
         */
        @SerializedName("level")

        private Integer level;
        @SerializedName("mainBackgroundUrl")

        private String mainBackgroundUrl;
        @SerializedName("mainModelUrl")

        private String mainModelUrl;
        @SerializedName("name")

        private String name;
        /**
         * A String here but a Boolean in the list response, so code comparing the two must
         * convert. Boolean.parseBoolean, for example, returns false for anything but "true" in any
         * letter case.
         */
        @SerializedName("online")

        private String online;
        @SerializedName("profession")

        private String profession;
        @SerializedName("storyCount")

        private String storyCount;
        /**
         * The unlocked counts and the total counts are independent Strings; any comparison between
         * them is left to callers.
         */
        @SerializedName("unlockGameCount")

        private String unlockGameCount;
        @SerializedName("unlockStoryCount")

        private String unlockStoryCount;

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

        public Integer getLevel() {
            return level;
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

        public String getOnline() {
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

        public void setLevel(Integer level) {
            this.level = level;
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

        public void setOnline(String online) {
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
