/*
 * Maps a Gson-parsed response that pairs one user profile with a page of post records. The data
 * block holds paging counters, a userInfo object and a records list. Gson fills each from the key
 * in its SerializedName annotation and leaves absent keys null. Callers read the envelope, then
 * getData, then getUserInfo or getRecords, checking each step for null.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyInfoDetailResponse {

    @SerializedName("code")

    private Integer code;
    /**
     * Null when the JSON has no data object, which leaves both the profile and the post list out
     * of reach.
     */
    @SerializedName("data")

    private DataDTO data;
    @SerializedName("msg")

    private String msg;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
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

    /**
     * Holds one profile object and a paged list in the same block. Its paging fields use pageNum
     * and pageSize and are boxed, so absent values are null.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        /**
         * Parsed independently of records, so it can be null even when records are present.
         */
        @SerializedName("userInfo")
        private UserInfoDTO userInfo;
        /**
         * Null when the key is missing, whereas an empty JSON array yields an empty list, so
         * callers must handle both cases.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        /**
         * Returns the stored list, not a copy, so edits made through it change this object.
         */
        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getTotal() {
            return total;
        }

        public UserInfoDTO getUserInfo() {
            return userInfo;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setUserInfo(UserInfoDTO userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * The profile counters here are Integers, while MyFriendsRelationResponse carries fanCount
         * as a String.
         */
        public static class UserInfoDTO {
            @SerializedName("avatar")
            private String avatar;
            /**
             * An Integer, so a fractional or non-numeric JSON value makes Gson throw
             * JsonSyntaxException, and the whole response fails to parse.
             */
            @SerializedName("fanCount")
            private Integer fanCount;
            @SerializedName("followCount")
            private Integer followCount;
            @SerializedName("introduction")
            private String introduction;
            @SerializedName("likeCount")
            private Integer likeCount;
            @SerializedName("nickname")
            private String nickname;
            /**
             * Comes from its own JSON key, separate from nickname; neither is derived from the
             * other.
             */
            @SerializedName("username")
            private String username;

            public String getAvatar() {
                return avatar;
            }

            public Integer getFanCount() {
                return fanCount;
            }

            public Integer getFollowCount() {
                return followCount;
            }

            public String getIntroduction() {
                return introduction;
            }

            public Integer getLikeCount() {
                return likeCount;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setFanCount(Integer fanCount) {
                this.fanCount = fanCount;
            }

            public void setFollowCount(Integer followCount) {
                this.followCount = followCount;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * One post entry. Every field, including the timestamps and postType, is kept as the raw
         * String sent.
         */
        public static class RecordsDTO {
            @SerializedName("coverUrl")
            private String coverUrl;
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("postId")
            private String postId;
            @SerializedName("postType")
            private String postType;
            /**
             * A third timestamp besides createTime and updateTime. All three are independent
             * Strings, and this type does no parsing or ordering of them.
             */
            @SerializedName("publishedTime")
            private String publishedTime;
            @SerializedName("updateTime")
            private String updateTime;

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostType() {
                return postType;
            }

            public String getPublishedTime() {
                return publishedTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }

            public void setPublishedTime(String publishedTime) {
                this.publishedTime = publishedTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
