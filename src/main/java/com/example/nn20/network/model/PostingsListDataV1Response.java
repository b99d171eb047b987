/*
 * Models a paged post-list JSON reply in the same three layers as PostingsListDataResponse: status
 * code and msg, a page object, and a list of post records, each with an embedded author. Gson
 * fills every field from the key in its @SerializedName. No other code runs, so these classes only
 * hold values and expose them through getters and setters. The record shape differs from that
 * class: it adds collectCount, reads firstTags as a list, leaves publishedTime untyped and has no
 * top-level userId. Because of this, one JSON shape cannot be parsed into both classes.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostingsListDataV1Response {
    /**
     * Boxed so that an absent code reads as null rather than 0; no value is checked in this class.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * Single page object, or null when the reply has no data.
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
     * The paging numbers and records are filled independently, so nothing here ties records.size()
     * to pageSize or total.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        /**
         * A missing key leaves null; an empty JSON array gives an empty list.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;
        @SerializedName("total")
        private Integer total;

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        /**
         * Hands out the list Gson built, not a copy.
         */
        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getTotal() {
            return total;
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

        /**
         * One post entry; unlike the record in PostingsListDataResponse it has no toggleLike, so
         * likeCount only changes through setLikeCount.
         */
        public static class RecordsDTO {
            /**
             * Present only in this record type; null when the JSON omits it.
             */
            @SerializedName("collectCount")
            private Integer collectCount;
            @SerializedName("commentCount")
            private Integer commentCount;
            @SerializedName("coverUrl")
            private String coverUrl;
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("danmakuCount")
            private Integer danmakuCount;
            @SerializedName("description")
            private String description;
            @SerializedName("fileSize")
            private Integer fileSize;
            @SerializedName("fileUrl")
            private List<String> fileUrl;
            /**
             * Must be a JSON array of strings: a plain JSON string at this key makes Gson fail to
             * parse, while the String-typed firstTags in PostingsListDataResponse fails the other
             * way round.
             */
            @SerializedName("firstTags")
            private List<String> firstTags;
            @SerializedName("likeCount")
            private Integer likeCount;
            @SerializedName("postId")
            private String postId;
            @SerializedName("postStatus")
            private String postStatus;
            @SerializedName("postType")
            private String postType;
            /**
             * Declared as Object, so with Gson's default settings the Java type follows the JSON
             * value: a string stays a String, a number becomes a Double, an object becomes a map
             * and null stays null.
             */
            @SerializedName("publishedTime")
            private Object publishedTime;
            @SerializedName("secondTags")
            private List<String> secondTags;
            @SerializedName("title")
            private String title;
            @SerializedName("updateTime")
            private String updateTime;
            /**
             * Author info lives only in this nested object; the record has no separate userId
             * field.
             */
            @SerializedName("userInfo")
            private UserInfoDTO userInfo;
            @SerializedName("viewCount")
            private Integer viewCount;

            public Integer getCollectCount() {
                return collectCount;
            }

            public Integer getCommentCount() {
                return commentCount;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Integer getDanmakuCount() {
                return danmakuCount;
            }

            public String getDescription() {
                return description;
            }

            public Integer getFileSize() {
                return fileSize;
            }

            public List<String> getFileUrl() {
                return fileUrl;
            }

            public List<String> getFirstTags() {
                return firstTags;
            }

            public Integer getLikeCount() {
                return likeCount;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostStatus() {
                return postStatus;
            }

            public String getPostType() {
                return postType;
            }

            /**
             * Check the runtime type before casting, since the class of the returned value depends
             * on what the JSON held.
             */
            public Object getPublishedTime() {
                return publishedTime;
            }

            public List<String> getSecondTags() {
                return secondTags;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public UserInfoDTO getUserInfo() {
                return userInfo;
            }

            public Integer getViewCount() {
                return viewCount;
            }

            public void setCollectCount(Integer collectCount) {
                this.collectCount = collectCount;
            }

            public void setCommentCount(Integer commentCount) {
                this.commentCount = commentCount;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDanmakuCount(Integer danmakuCount) {
                this.danmakuCount = danmakuCount;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setFileSize(Integer fileSize) {
                this.fileSize = fileSize;
            }

            public void setFileUrl(List<String> fileUrl) {
                this.fileUrl = fileUrl;
            }

            /**
             * Takes a list, matching the array that the firstTags key is parsed from.
             */
            public void setFirstTags(List<String> firstTags) {
                this.firstTags = firstTags;
            }

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPostStatus(String postStatus) {
                this.postStatus = postStatus;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }

            public void setPublishedTime(Object publishedTime) {
                this.publishedTime = publishedTime;
            }

            public void setSecondTags(List<String> secondTags) {
                this.secondTags = secondTags;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setUserInfo(UserInfoDTO userInfo) {
                this.userInfo = userInfo;
            }

            public void setViewCount(Integer viewCount) {
                this.viewCount = viewCount;
            }

            /**
             * Author summary with nickname and userId, the only userId this record type carries.
             */
            public static class UserInfoDTO {
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("userId")
                private String userId;

                public String getNickname() {
                    return nickname;
                }

                public String getUserId() {
                    return userId;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
