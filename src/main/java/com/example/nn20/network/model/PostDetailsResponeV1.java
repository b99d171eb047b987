/*
 * Maps a post-detail reply onto Gson-filled objects with the same envelope and the same postInfo
 * and authorInfo split as PostDetailsRespone. Post info adds collectCount and collectTime and
 * declares firstTags as List<String>, so a reply whose "firstTags" is an array parses here but
 * fails on the String field in PostDetailsRespone. fileSize, publishTime and collectTime are typed
 * Object and take whatever JSON shape arrives. No class in the file overrides toString, so logging
 * an instance shows only the class name and hash.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope; a missing key leaves its field null, and code is an Integer that throws on unboxing
 * when null.
 */
public class PostDetailsResponeV1{

    @SerializedName("msg") private String msg;
    @SerializedName("code") private Integer code;
    @SerializedName("data") private DataDTO data;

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
     * Two parts, postInfo and authorInfo; either is null if it is absent from the reply.
     */
    public static class DataDTO {

        @SerializedName("postInfo") private PostInfoDTO postInfo;
        @SerializedName("authorInfo") private AuthorInfoDTO authorInfo;

        public AuthorInfoDTO getAuthorInfo() {
            return authorInfo;
        }

        public PostInfoDTO getPostInfo() {
            return postInfo;
        }

        public void setAuthorInfo(AuthorInfoDTO authorInfo) {
            this.authorInfo = authorInfo;
        }

        public void setPostInfo(PostInfoDTO postInfo) {
            this.postInfo = postInfo;
        }

        /**
         * Post metadata as in PostDetailsRespone, plus collectCount and collectTime; counters and
         * flags are boxed, so check them for null before unboxing.
         */
        public static class PostInfoDTO {

            @SerializedName("postId") private String postId;
            @SerializedName("title") private String title;
            @SerializedName("description") private String description;
            @SerializedName("coverUrl") private String coverUrl;
            /**
             * Object-typed: with Gson's default settings a JSON number becomes a Double and a
             * string a String, so the caller checks the type before use. publishTime and
             * collectTime follow the same rule.
             */
            @SerializedName("fileSize") private Object fileSize;
            @SerializedName("publishTime") private Object publishTime;
            /**
             * createTime and updateTime stay as the raw strings from the reply; nothing here
             * parses them.
             */
            @SerializedName("createTime") private String createTime;
            @SerializedName("updateTime") private String updateTime;
            @SerializedName("postType") private String postType;
            @SerializedName("viewCount") private Integer viewCount;
            @SerializedName("likeCount") private Integer likeCount;
            @SerializedName("commentCount") private Integer commentCount;
            @SerializedName("collect") private Boolean collect;
            @SerializedName("like") private Boolean like;
            /**
             * collectCount and collect are separate values; nothing here changes one when the
             * other is set.
             */
            @SerializedName("collectCount") private Integer collectCount;
            @SerializedName("collectTime") private Object collectTime;
            /**
             * The list reference is returned and stored as-is, so edits through getFileUrl change
             * this object.
             */
            @SerializedName("fileUrl") private List<String> fileUrl;
            /**
             * A list here, so an array under "firstTags" parses; a plain string under this key
             * makes Gson throw, the reverse of PostDetailsRespone.
             */
            @SerializedName("firstTags") private List<String> firstTags;
            @SerializedName("secondTags") private List<String> secondTags;

            public Boolean getCollect() {
                return collect;
            }

            public Integer getCollectCount() {
                return collectCount;
            }

            public Object getCollectTime() {
                return collectTime;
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

            public String getDescription() {
                return description;
            }

            public Object getFileSize() {
                return fileSize;
            }

            public List<String> getFileUrl() {
                return fileUrl;
            }

            public List<String> getFirstTags() {
                return firstTags;
            }

            public Boolean getLike() {
                return like;
            }

            public Integer getLikeCount() {
                return likeCount;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostType() {
                return postType;
            }

            public Object getPublishTime() {
                return publishTime;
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

            public Integer getViewCount() {
                return viewCount;
            }

            public void setCollect(Boolean collect) {
                this.collect = collect;
            }

            public void setCollectCount(Integer collectCount) {
                this.collectCount = collectCount;
            }

            public void setCollectTime(Object collectTime) {
                this.collectTime = collectTime;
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

            public void setDescription(String description) {
                this.description = description;
            }

            public void setFileSize(Object fileSize) {
                this.fileSize = fileSize;
            }

            public void setFileUrl(List<String> fileUrl) {
                this.fileUrl = fileUrl;
            }

            public void setFirstTags(List<String> firstTags) {
                this.firstTags = firstTags;
            }

            public void setLike(Boolean like) {
                this.like = like;
            }

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }

            public void setPublishTime(Object publishTime) {
                this.publishTime = publishTime;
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

            public void setViewCount(Integer viewCount) {
                this.viewCount = viewCount;
            }
        }

        /**
         * Author of the post, a type of its own with the same five keys as
         * PostDetailsRespone.DataDTO.AuthorInfoDTO; the two cannot be assigned to each other, so
         * moving data between the two models means copying field by field.
         */
        public static class AuthorInfoDTO {

            @SerializedName("avatar") private String avatar;
            @SerializedName("fanCount") private Integer fanCount;
            @SerializedName("userId") private String userId;
            @SerializedName("nickname") private String nickname;
            @SerializedName("follow") private Boolean follow;

            public String getAvatar() {
                return avatar;
            }

            public Integer getFanCount() {
                return fanCount;
            }

            public Boolean getFollow() {
                return follow;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserId() {
                return userId;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setFanCount(Integer fanCount) {
                this.fanCount = fanCount;
            }

            public void setFollow(Boolean follow) {
                this.follow = follow;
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
