/*
 * Maps a paged comment-list reply from the server onto plain objects that Gson fills by the
 * @SerializedName keys, so each annotation value must match its JSON key exactly, while the Java
 * field name can differ. The envelope holds msg, code and data. Data holds paging numbers and a
 * list of records; each record holds an author, a like state and a typed list of replies, and each
 * reply holds its own author and parent-author objects. Only two methods do more than get or set:
 * toggleLike flips a record's like flag and shifts its likeCount, and addReplies puts a reply at
 * the front of a record's list.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level envelope; Gson sets only the keys it finds, so any key missing from the JSON leaves
 * its field null.
 */
public class PostCommentResponse {

    @SerializedName("msg") private String msg;
    /**
     * Integer rather than int, so a reply without "code" gives null here, and comparing it with an
     * int unboxes it and throws NullPointerException.
     */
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
     * Builds a one-line text for logging; data is appended through its own toString, which DataDTO
     * does not override, so it prints only the class name and hash, not the paging values or
     * records.
     */
    @Override
    public String toString() {
        return "PostCommentResponse{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    /**
     * Paging block of the reply: page number and size, the total count, and the records for this
     * page; no method here checks that records.size() agrees with pageSize or total.
     */
    public static class DataDTO {

        @SerializedName("pageNum") private Integer pageNum;
        @SerializedName("pageSize") private Integer pageSize;
        @SerializedName("total") private Integer total;
        /**
         * getRecords and setRecords pass the list reference through, so adding to or removing from
         * the returned list changes this object.
         */
        @SerializedName("records") private List<RecordsDTO> records;

        public Integer getPageNum() {
            return pageNum;
        }

        public Integer getPageSize() {
            return pageSize;
        }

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
         * One entry of records: text, author, counters, like state and a typed list of replies.
         * RepliesDTO uses the same keys but is a separate type, and it keeps replies and
         * replyCount untyped.
         */
        public static class RecordsDTO {

            @SerializedName("commentId") private String commentId;
            @SerializedName("postId") private String postId;
            @SerializedName("userId") private String userId;
            @SerializedName("authorInfo") private AuthorInfoDTO authorInfo;
            @SerializedName("text") private String text;
            @SerializedName("createTime") private String createTime;
            /**
             * likeCount and like are changed together by toggleLike; setting one alone through its
             * setter leaves them out of step.
             */
            @SerializedName("likeCount") private Integer likeCount;
            @SerializedName("replyCount") private Integer replyCount;
            /**
             * Must be non-null before toggleLike runs, because that method unboxes it; a JSON
             * reply without "like" leaves it null.
             */
            @SerializedName("like") private Boolean like;
            @SerializedName("level") private Integer level;
            @SerializedName("parentId") private String parentId;
            /**
             * Typed list that addReplies changes in place; it is null until the JSON supplies it
             * or addReplies creates it.
             */
            @SerializedName("replies") private List<RepliesDTO> replies;

            public AuthorInfoDTO getAuthorInfo() {
                return authorInfo;
            }

            public String getCommentId() {
                return commentId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Integer getLevel() {
                return level;
            }

            public Boolean getLike() {
                return like;
            }

            public Integer getLikeCount() {
                return likeCount;
            }

            public String getParentId() {
                return parentId;
            }

            public String getPostId() {
                return postId;
            }

            public List<RepliesDTO> getReplies() {
                return replies;
            }

            public Integer getReplyCount() {
                return replyCount;
            }

            public String getText() {
                return text;
            }

            public String getUserId() {
                return userId;
            }

            public void setAuthorInfo(AuthorInfoDTO authorInfo) {
                this.authorInfo = authorInfo;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setLike(Boolean like) {
                this.like = like;
            }

            public void setLikeCount(Integer likeCount) {
                this.likeCount = likeCount;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setReplies(List<RepliesDTO> replies) {
                this.replies = replies;
            }

            public void setReplyCount(Integer replyCount) {
                this.replyCount = replyCount;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            /**
             * Flips like, then moves likeCount by the new state: with like false and likeCount 5,
             * one call gives true and 6, and a second call gives false and 5. The count line reads
             * the flag after it has flipped, so swapping the two lines would move the count the
             * wrong way. Both fields are unboxed, so a null in either throws NullPointerException.
             * With like true and likeCount 0, a call gives false and -1.
             */
            public void toggleLike() {
                like = !like;
                likeCount += like ? 1 : -1;
            }

            /**
             * Author of a record, read from the record's "authorInfo" key. RepliesDTO declares its
             * own AuthorInfoDTO with the same five keys; the two are distinct Java types, so an
             * instance of one cannot be assigned to a field of the other.
             */
            public static class AuthorInfoDTO {

                @SerializedName("nickname") private String nickname;
                @SerializedName("avatar") private String avatar;
                @SerializedName("userId") private String userId;
                @SerializedName("follow") private Boolean follow;
                @SerializedName("fanCount") private Integer fanCount;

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

            /**
             * One reply in a record's replies list, carrying the record fields plus
             * parentAuthorInfo. replyCount and replies are declared as Object, so with Gson's
             * default settings a JSON number arrives as a Double, an array as a List and an object
             * as a Map, and callers must cast accordingly.
             */
            public static class RepliesDTO {

                @SerializedName("commentId") private String commentId;
                @SerializedName("postId") private String postId;
                @SerializedName("userId") private String userId;
                /**
                 * Inside RepliesDTO the simple name AuthorInfoDTO resolves to the nested
                 * RepliesDTO.AuthorInfoDTO, which shadows the record's type of the same name.
                 */
                @SerializedName("authorInfo") private AuthorInfoDTO authorInfo;
                @SerializedName("text") private String text;
                @SerializedName("createTime") private String createTime;
                @SerializedName("likeCount") private Integer likeCount;
                @SerializedName("replyCount") private Object replyCount;
                @SerializedName("parentId") private String parentId;
                @SerializedName("like") private Boolean like;
                @SerializedName("level") private Integer level;
                @SerializedName("parentAuthorInfo") private ParentAuthorInfoDTO parentAuthorInfo;
                /**
                 * Untyped, unlike the record's list, and RepliesDTO has no method that inserts
                 * into it.
                 */
                @SerializedName("replies") private Object replies;

                public AuthorInfoDTO getAuthorInfo() {
                    return authorInfo;
                }

                public String getCommentId() {
                    return commentId;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public Integer getLevel() {
                    return level;
                }

                public Boolean getLike() {
                    return like;
                }

                public Integer getLikeCount() {
                    return likeCount;
                }

                public ParentAuthorInfoDTO getParentAuthorInfo() {
                    return parentAuthorInfo;
                }

                public String getParentId() {
                    return parentId;
                }

                public String getPostId() {
                    return postId;
                }

                public Object getReplies() {
                    return replies;
                }

                public Object getReplyCount() {
                    return replyCount;
                }

                public String getText() {
                    return text;
                }

                public String getUserId() {
                    return userId;
                }

                public void setAuthorInfo(AuthorInfoDTO authorInfo) {
                    this.authorInfo = authorInfo;
                }

                public void setCommentId(String commentId) {
                    this.commentId = commentId;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public void setLevel(Integer level) {
                    this.level = level;
                }

                public void setLike(Boolean like) {
                    this.like = like;
                }

                public void setLikeCount(Integer likeCount) {
                    this.likeCount = likeCount;
                }

                public void setParentAuthorInfo(ParentAuthorInfoDTO parentAuthorInfo) {
                    this.parentAuthorInfo = parentAuthorInfo;
                }

                public void setParentId(String parentId) {
                    this.parentId = parentId;
                }

                public void setPostId(String postId) {
                    this.postId = postId;
                }

                public void setReplies(Object replies) {
                    this.replies = replies;
                }

                public void setReplyCount(Object replyCount) {
                    this.replyCount = replyCount;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public static class AuthorInfoDTO {

                    @SerializedName("nickname") private String nickname;
                    @SerializedName("avatar") private String avatar;
                    @SerializedName("userId") private String userId;
                    @SerializedName("follow") private Boolean follow;
                    @SerializedName("fanCount") private Integer fanCount;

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

                /**
                 * Same five keys and getters as AuthorInfoDTO but its own type, filled from the
                 * "parentAuthorInfo" key; code that handles both authors has to read them
                 * separately or copy fields across.
                 */
                public static class ParentAuthorInfoDTO {

                    @SerializedName("nickname") private String nickname;
                    @SerializedName("avatar") private String avatar;
                    @SerializedName("userId") private String userId;
                    @SerializedName("follow") private Boolean follow;
                    @SerializedName("fanCount") private Integer fanCount;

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

            // New replies are placed at the front of an existing list.
            public void addReplies(RepliesDTO repliesDTO) {
                // Creates the list on first use: with replies null, a new ArrayList holds just the
                // given reply. With replies [a, b], adding c inserts at index 0 and gives [c, a,
                // b]. A null argument is stored as an element, and replyCount is left unchanged.
                if (this.replies == null) {
                    this.replies = new ArrayList<>();
                    this.replies.add(repliesDTO);
                } else {
                    // Needs a list that supports insertion; Gson fills a List field with an
                    // ArrayList, and add(0, …) shifts every existing element one place.
                    this.replies.add(0, repliesDTO);
                }
            }

        }
    }
}
