/*
 * Holds the Gson-parsed profile of one user: a code/msg envelope around a single DataDTO with
 * counts, text fields and a follow flag. Gson fills the fields by reflection through the
 * SerializedName keys. Because all fields are boxed or reference types, a missing key leaves null
 * rather than 0 or false.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

public class OthersInfoResponse {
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

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        /**
         * Counts are Integer and stay null when absent; a value beyond the int range makes Gson
         * fail the whole parse.
         */
        @SerializedName("fanCount")
        private Integer fanCount;
        /**
         * follow is a Boolean, so it can be null as well as true or false, and unboxing it
         * straight into a boolean throws NullPointerException when the key was absent.
         */
        @SerializedName("follow")
        private Boolean follow;
        @SerializedName("likeCount")
        private Integer likeCount;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("introduction")
        private String introduction;
        @SerializedName("username")
        private String username;
        @SerializedName("followCount")
        private Integer followCount;

        public Integer getFanCount() {
            return fanCount;
        }

        public Boolean getFollow() {
            return follow;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getUsername() {
            return username;
        }

        public Integer getFollowCount() {
            return followCount;
        }

        public void setFanCount(Integer fanCount) {
            this.fanCount = fanCount;
        }

        /**
         * The setters do no validation, so a negative count or a null is stored exactly as given.
         */
        public void setFollow(Boolean follow) {
            this.follow = follow;
        }

        public void setLikeCount(Integer likeCount) {
            this.likeCount = likeCount;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setFollowCount(Integer followCount) {
            this.followCount = followCount;
        }
    }
}
