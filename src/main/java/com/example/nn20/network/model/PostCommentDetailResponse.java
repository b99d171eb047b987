/*
 * Holds the Gson-parsed page of comments for a post: a code/msg envelope around a DataDTO with
 * paging counts and a list of comment records. Each record carries its own ids, text and counters,
 * plus two nested author blocks. Gson fills the fields by reflection through the SerializedName
 * keys, so missing keys leave null and unknown keys are ignored. Apart from getters and setters,
 * the only logic is the top-level toString.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCommentDetailResponse {

    /**
     * The fields are declared in a different order from the other envelopes, which does not matter
     * because Gson matches them by name.
     */
    @SerializedName("data")
    private DataDTO data;
    @SerializedName("msg")
    private String msg;
    @SerializedName("code")
    private Integer code;

    public DataDTO getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // DataDTO has no toString override, so data prints as class name and hash code rather than
        // its records, and a null data prints as "null".
        return "PostCommentDetailResponse{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Paging block: total, pageSize and pageNum are copied as sent, and nothing ties them to the
     * size of records.
     */
    public static class DataDTO {
        @SerializedName("total")
        private Integer total;
        @SerializedName("pageSize")
        private Integer pageSize;
        /**
         * A missing records key gives null and an empty array gives an empty list, so handle both
         * before iterating.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;
        @SerializedName("pageNum")
        private Integer pageNum;

        public Integer getTotal() {
            return total;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * One comment record; ids are Strings and counts are boxed, so each may be null when its
         * key is missing.
         */
        public static class RecordsDTO {
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("postId")
            private String postId;
            @SerializedName("parentId")
            private String parentId;
            @SerializedName("text")
            private String text;
            @SerializedName("likeCount")
            private Integer likeCount;
            /**
             * replyCount is Object, unlike the Integer likeCount, so default Gson gives a Double
             * for a number (3 becomes 3.0), a String for text or null; convert with
             * Number.intValue after an instanceof check.
             */
            @SerializedName("replyCount")
            private Object replyCount;
            @SerializedName("level")
            private Integer level;
            @SerializedName("userId")
            private String userId;
            /**
             * authorInfo and parentAuthorInfo have the same five keys but are different classes,
             * so one cannot be assigned to the other or passed where the other is expected.
             */
            @SerializedName("authorInfo")
            private AuthorInfoDTO authorInfo;
            @SerializedName("parentAuthorInfo")
            private ParentAuthorInfoDTO parentAuthorInfo;
            /**
             * replies is Object, so a JSON array arrives as a List of LinkedTreeMap entries, not
             * as RecordsDTO; turning it into records needs a second Gson pass.
             */
            @SerializedName("replies")
            private Object replies;
            /**
             * like is a Boolean and can be null, so unboxing it without a check can throw
             * NullPointerException.
             */
            @SerializedName("like")
            private Boolean like;
            @SerializedName("commentId")
            private String commentId;

            public String getCreateTime() {
                return createTime;
            }

            public String getPostId() {
                return postId;
            }

            public String getParentId() {
                return parentId;
            }

            public String getText() {
                return text;
            }

            public Integer getLikeCount() {
                return likeCount;
            }

            public Object getReplyCount() {
                return replyCount;
            }

            public Integer getLevel() {
                return level;
            }

            public String getUserId() {
                return userId;
            }

            public AuthorInfoDTO getAuthorInfo() {
                return authorInfo;
            }

            public ParentAuthorInfoDTO getParentAuthorInfo() {
                return parentAuthorInfo;
            }

            public Object getReplies() {
                return replies;
            }

            public Boolean getLike() {
                return like;
            }

            public String getCommentId() {
                return commentId;
            }

            /**
             * createTime stays a raw String; no date parsing happens here, so format errors
             * surface only where it is parsed.
             */
            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setReplyCount(Object replyCount) {
                this.replyCount = replyCount;
            }

            /**
             * level is stored as given, with no range check, so any Integer or null is accepted.
             */
            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setAuthorInfo(AuthorInfoDTO authorInfo) {
                this.authorInfo = authorInfo;
            }

            public void setParentAuthorInfo(ParentAuthorInfoDTO parentAuthorInfo) {
                this.parentAuthorInfo = parentAuthorInfo;
            }

            public void setReplies(Object replies) {
                this.replies = replies;
            }

            /**
             * setLike and setLikeCount are independent, so changing one leaves the other as it
             * was.
             */
            public void setLike(Boolean like) {
                this.like = like;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            /**
             * Author block of this comment; follow and fanCount are boxed, so both can be null
             * when their keys are absent.
             */
            public static class AuthorInfoDTO {
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("follow")
                private Boolean follow;
                @SerializedName("fanCount")
                private Integer fanCount;
                @SerializedName("avatar")
                private String avatar;
                @SerializedName("userId")
                private String userId;

                public String getNickname() {
                    return nickname;
                }

                public Boolean getFollow() {
                    return follow;
                }

                public Integer getFanCount() {
                    return fanCount;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getUserId() {
                    return userId;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                /**
                 * follow is stored as given and is independent of fanCount, so setting it does not
                 * change the count.
                 */
                public void setFollow(Boolean follow) {
                    this.follow = follow;
                }

                public void setFanCount(Integer fanCount) {
                    this.fanCount = fanCount;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }

            /**
             * Same key set as AuthorInfoDTO; the whole object is null when the JSON has no
             * parentAuthorInfo key or a null value.
             */
            public static class ParentAuthorInfoDTO {
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("follow")
                private Boolean follow;
                @SerializedName("fanCount")
                private Integer fanCount;
                @SerializedName("avatar")
                private String avatar;
                @SerializedName("userId")
                private String userId;

                public String getNickname() {
                    return nickname;
                }

                public Boolean getFollow() {
                    return follow;
                }

                public Integer getFanCount() {
                    return fanCount;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getUserId() {
                    return userId;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                /**
                 * Changes only this copy; an AuthorInfoDTO with the same userId elsewhere in
                 * records is not updated.
                 */
                public void setFollow(Boolean follow) {
                    this.follow = follow;
                }

                public void setFanCount(Integer fanCount) {
                    this.fanCount = fanCount;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
