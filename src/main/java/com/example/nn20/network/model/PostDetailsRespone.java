/*
 * Maps a single post's detail reply onto Gson-filled objects: an envelope of msg, code and data,
 * where data pairs a postInfo object with an authorInfo object. Post info carries text fields,
 * timestamps kept as strings, counters, like and collect flags, a list of file URLs and two tag
 * fields, with firstTags as one String and secondTags as a list. fileSize and publishTime are
 * declared as Object, so their Java type depends on the JSON received. The classes hold data only;
 * nothing here computes or changes a value beyond plain setting.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope; Gson sets only the keys present, so each field stays null when its key is absent.
 */
public class PostDetailsRespone{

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
     * One-line log text; data prints in the default class-name-and-hash form because DataDTO has
     * no toString of its own.
     */
    @Override
    public String toString() {
        return "PostDetailsRespone{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Holds the two halves of the detail, post info and author info; either is null if the reply
     * lacks that key.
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
         * Post metadata; counters and flags are boxed types, so absent keys read as null and must
         * be checked before unboxing into int or boolean.
         */
        public static class PostInfoDTO {

            @SerializedName("postId") private String postId;
            @SerializedName("title") private String title;
            @SerializedName("description") private String description;
            @SerializedName("coverUrl") private String coverUrl;
            /**
             * fileSize and publishTime are Object: with Gson's default settings a JSON number
             * becomes a Double, a string stays a String and a JSON null stays null, so callers
             * check the type before use.
             */
            @SerializedName("fileSize") private Object fileSize;
            @SerializedName("publishTime") private Object publishTime;
            /**
             * createTime and updateTime are Strings passed through as received; this class does no
             * parsing or format check.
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
             * Held by reference; getFileUrl returns the same list, so changes to it show in this
             * object.
             */
            @SerializedName("fileUrl") private List<String> fileUrl;
            /**
             * A single String here, unlike PostDetailsResponeV1, where the same key is a list; a
             * JSON array under this key makes Gson throw during parsing.
             */
            @SerializedName("firstTags") private String firstTags;
            @SerializedName("secondTags") private List<String> secondTags;

            public Boolean getCollect() {
                return collect;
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

            public String getFirstTags() {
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

            public void setFirstTags(String firstTags) {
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
         * Author of the post, with the same keys as the author types in PostCommentResponse but
         * declared again as a separate type, so values are not interchangeable between them.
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
