/*
 * Holds the Gson-parsed body of a paged list request: an envelope of code, msg and data, where
 * data carries page numbers and a list of post records. Gson fills the private fields by
 * reflection through the SerializedName keys, so each key must match the JSON exactly. Every field
 * is a boxed or reference type, so a key absent from the JSON leaves its field null rather than 0
 * or false. The getters and setters only read and write those fields, with no checks and no
 * copies.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OthersInfoDetailResponse {
    /**
     * No method here interprets code or msg, so callers decide success themselves; a null code
     * means the key was missing.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * data is null when the response has no data key or carries a JSON null, so test it before
     * calling getRecords.
     */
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

    /**
     * Page block: pageNum, pageSize and total are stored as sent, and nothing here relates them to
     * records.size() or keeps pageNum within total.
     */
    public static class DataDTO {
        @SerializedName("records")
        private List<RecordsDTO> records;
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public Integer getTotal() {
            return total;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * One item of the page; Gson builds it field by field, so unknown JSON keys are ignored
         * and missing ones stay null.
         */
        public static class RecordsDTO {
            /**
             * firstTags is a single string while secondTags is a list, so the two tag levels are
             * read in different ways.
             */
            @SerializedName("firstTags")
            private String firstTags;
            @SerializedName("secondTags")
            private List<String> secondTags;
            /**
             * Declared as Object, so default Gson stores whatever JSON type arrives: a number
             * becomes a Double (5 turns into 5.0), a string stays a String and null stays null;
             * check the type before casting.
             */
            @SerializedName("collectCount")
            private Object collectCount;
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
             * fileSize is an Integer, so a value above 2147483647, for example 3000000000, makes
             * Gson fail the whole parse instead of wrapping or clamping.
             */
            @SerializedName("fileSize")
            private Integer fileSize;
            /**
             * fileUrl is a list even when there is one file, and its order is the order of the
             * JSON array.
             */
            @SerializedName("fileUrl")
            private List<String> fileUrl;
            @SerializedName("likeCount")
            private Integer likeCount;
            @SerializedName("postId")
            private String postId;
            /**
             * publishedTime is also Object, unlike the String createTime and updateTime, so a
             * number, a string or null may appear here and must be type-checked before use.
             */
            @SerializedName("publishedTime")
            private Object publishedTime;
            @SerializedName("postStatus")
            private String postStatus;
            @SerializedName("title")
            private String title;
            @SerializedName("updateTime")
            private String updateTime;
            @SerializedName("userId")
            private String userId;
            @SerializedName("viewCount")
            private Integer viewCount;
            @SerializedName("postType")
            private String postType;

            public String getFirstTags() {
                return firstTags;
            }

            public List<String> getSecondTags() {
                return secondTags;
            }

            public Object getCollectCount() {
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

            public Integer getLikeCount() {
                return likeCount;
            }

            public String getPostId() {
                return postId;
            }

            public Object getPublishedTime() {
                return publishedTime;
            }

            public String getPostStatus() {
                return postStatus;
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

            public Integer getViewCount() {
                return viewCount;
            }

            public String getPostType() {
                return postType;
            }

            public void setFirstTags(String firstTags) {
                this.firstTags = firstTags;
            }

            public void setSecondTags(List<String> secondTags) {
                this.secondTags = secondTags;
            }

            /**
             * Accepts any object, so code that writes here must use the types that readers of
             * getCollectCount expect.
             */
            public void setCollectCount(Object collectCount) {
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

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPublishedTime(Object publishedTime) {
                this.publishedTime = publishedTime;
            }

            public void setPostStatus(String postStatus) {
                this.postStatus = postStatus;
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

            public void setViewCount(Integer viewCount) {
                this.viewCount = viewCount;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }
        }
    }
}
