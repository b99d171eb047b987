/*
 * Gson fills this profile reply by reflection into getter-only fields bound by @SerializedName.
 * The nested object holds the identity strings and four boxed counters. data is null when the
 * reply lacks it, and any single field is null when its key is missing. Reading a counter into an
 * int without a null check would throw.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to GET app/api/my/info (named a request, used as the response): the signed-in user's profile and counts.
 */
public class MyInfoRequest {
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
        return "MyInfoRequest{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Parsed from "data": identity and profile text as strings, followed by the social and post
     * counters.
     */
    public static class DataDTO {
        @SerializedName("userId")
        private String userId;
        @SerializedName("username")
        private String username;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("introduction")
        private String introduction;
        /**
         * The four counters are boxed Integers, so an absent key gives null rather than 0. Show a
         * fallback instead of unboxing them blindly.
         */
        @SerializedName("followCount")
        private Integer followCount;
        @SerializedName("fanCount")
        private Integer fanCount;
        @SerializedName("likeCount")
        private Integer likeCount;
        @SerializedName("postCount")
        private Integer postCount;

        /**
         * The user id is a string, so compare it with equals, not ==.
         */
        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        /**
         * nickname and username are separate fields. Either may be null or empty independently of
         * the other.
         */
        public String getNickname() {
            return nickname;
        }

        /**
         * Returns the avatar string exactly as stored on the server, with no checking or
         * rewriting.
         */
        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public Integer getFollowCount() {
            return followCount;
        }

        public Integer getFanCount() {
            return fanCount;
        }

        public Integer getLikeCount() {
            return likeCount;
        }

        public Integer getPostCount() {
            return postCount;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "userId='" + userId + '\'' +
                    ", username='" + username + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", introduction='" + introduction + '\'' +
                    ", followCount=" + followCount +
                    ", fanCount=" + fanCount +
                    ", likeCount=" + likeCount +
                    ", postCount=" + postCount +
                    '}';
        }
    }
}
