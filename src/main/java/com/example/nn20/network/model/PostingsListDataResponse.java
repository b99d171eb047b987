/*
 * Holds the parsed body of a paged post-list reply: Gson fills each field from the JSON key named
 * in its @SerializedName, from the outer code, msg and data down through the page fields to each
 * post record and its author. Nothing here checks or converts values. Every boxed Integer, String
 * and List is null when its key is absent or null in the JSON. The one piece of behavior is
 * toggleLike on a record, which moves a local liked flag and the likeCount counter together, so
 * setting likeCount directly afterwards can leave the two out of step.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostingsListDataResponse {
    /**
     * Boxed so that a missing key stays null instead of becoming 0; nothing in this class
     * interprets the value.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * Page payload; null when the reply carries no data object, so check it before reading
     * records.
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
     * The three paging numbers and the records list are mapped independently, so nothing here ties
     * records.size() to pageSize or total.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        /**
         * Gson builds this as a list of RecordsDTO; an empty JSON array gives an empty list and a
         * missing key leaves null.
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
         * Returns the list Gson built, not a copy, so changes made through it show up in this
         * object.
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
         * One post entry with counters, media links, tags and nested author info; only toggleLike
         * does more than plain assignment.
         */
        public static class RecordsDTO {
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
            /**
             * Integer-typed, so a JSON number above Integer.MAX_VALUE makes Gson parsing fail
             * rather than being cut down to fit.
             */
            @SerializedName("fileSize")
            private Integer fileSize;
            /**
             * A list of strings, while coverUrl beside it is a single string.
             */
            @SerializedName("fileUrl")
            private List<String> fileUrl;
            /**
             * A single string here, while secondTags is a list.
             */
            @SerializedName("firstTags")
            private String firstTags;
            @SerializedName("likeCount")
            private Integer likeCount;

            // 添加一个标志来表示当前的喜欢状态
            private boolean isLiked = false;

            // 切换喜欢状态
            public void toggleLike() {
                // The flag is flipped first because the next line reads its new value to choose
                // the step: a flag going from false to true makes the count go up.
                isLiked = !isLiked;
                // Example: likeCount 10 with isLiked false gives isLiked true and 11; a second
                // call gives false and 10 again. likeCount must be non-null here, since += unboxes
                // it and a null count throws NullPointerException.
                likeCount += isLiked ? 1 : -1;
            }
            /**
             * Gson maps by field, not by position, so these fields placed after toggleLike are
             * read the same way as those before it.
             */
            @SerializedName("postId")
            private String postId;
            @SerializedName("postStatus")
            private String postStatus;
            @SerializedName("postType")
            private String postType;
            /**
             * Times are kept as raw strings exactly as sent; no parsing or time zone handling
             * happens here.
             */
            @SerializedName("publishedTime")
            private String publishedTime;
            @SerializedName("secondTags")
            private List<String> secondTags;
            @SerializedName("title")
            private String title;
            @SerializedName("updateTime")
            private String updateTime;
            /**
             * The record carries userId directly and again inside userInfo; these are separate
             * fields and nothing here keeps them equal.
             */
            @SerializedName("userId")
            private String userId;
            /**
             * Nested author object; null if the JSON omits userInfo.
             */
            @SerializedName("userInfo")
            private UserInfoDTO userInfo;
            @SerializedName("viewCount")
            private Integer viewCount;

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

            public String getFirstTags() {
                return firstTags;
            }

            /**
             * Can return null when the JSON had no likeCount, the same value that toggleLike needs
             * to be non-null.
             */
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

            public String getPublishedTime() {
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

            public String getUserId() {
                return userId;
            }

            public UserInfoDTO getUserInfo() {
                return userInfo;
            }

            public Integer getViewCount() {
                return viewCount;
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

            public void setFirstTags(String firstTags) {
                this.firstTags = firstTags;
            }

            /**
             * Replacing the count does not touch isLiked, so a later toggle adds or subtracts from
             * this new value based on the old flag.
             */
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

            public void setPublishedTime(String publishedTime) {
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

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserInfo(UserInfoDTO userInfo) {
                this.userInfo = userInfo;
            }

            public void setViewCount(Integer viewCount) {
                this.viewCount = viewCount;
            }

            /**
             * Author summary embedded in each record, holding only a nickname and a userId.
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
