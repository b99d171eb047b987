/*
 * Gson maps the JSON reply onto three nested levels: the envelope (code, msg, data), a page holder
 * with its paging numbers and record list, and one record per post with its author nested inside.
 * Every field is private and filled by reflection from its @SerializedName key, so nothing here
 * validates input, and a key missing from the JSON leaves its field null. Instances are read only
 * through getters. Each level's toString calls the next level's toString to print the whole tree.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/post/collect/list: one page of the posts the user collected.
 */
public class CollectListResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    /**
     * Free-text server message; null when the key is absent, and then printed as the word null by
     * toString.
     */
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no data key, so read it only after checking getCode and then test it
     * for null.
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

    @Override
    public String toString() {
        return "CollectListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The paging numbers are boxed Integers, so any of them is null when the server omits it, and
     * getTotal must be null-checked before unboxing.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        /**
         * Gson builds a List of RecordsDTO from the JSON array; the list is null, not empty, when
         * the key is missing, while an empty JSON array gives an empty list.
         */
        @SerializedName("records")
        private List<RecordsDTO> records;

        public Integer getTotal() {
            return total;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", total=" + total +
                    ", records=" + records +
                    '}';
        }

        /**
         * One collected post; every field stays a String or a list of strings, so no value is
         * converted on the way in.
         */
        public static class RecordsDTO {
            @SerializedName("postId")
            private String postId;
            @SerializedName("title")
            private String title;
            /** "jpg", "mp4", ...; for images the first fileUrl is shown. */
            @SerializedName("postType")
            private String postType;
            @SerializedName("coverUrl")
            private String coverUrl;
            /**
             * Null when absent and possibly empty, so taking get(0) needs a null and size check
             * first.
             */
            @SerializedName("fileUrl")
            private List<String> fileUrl;
            /**
             * Nested author object, null when absent, so getUserInfo().getNickname() needs a null
             * check.
             */
            @SerializedName("userInfo")
            private UserInfoDTO userInfo;

            public String getPostId() {
                return postId;
            }

            public String getTitle() {
                return title;
            }

            public String getPostType() {
                return postType;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public List<String> getFileUrl() {
                return fileUrl;
            }

            public UserInfoDTO getUserInfo() {
                return userInfo;
            }

            /**
             * String concatenation renders null fields as the word null and prints fileUrl through
             * List.toString, for example [a, b].
             */
            @Override
            public String toString() {
                return "RecordsDTO{" +
                        "postId='" + postId + '\'' +
                        ", title='" + title + '\'' +
                        ", postType='" + postType + '\'' +
                        ", coverUrl='" + coverUrl + '\'' +
                        ", fileUrl=" + fileUrl +
                        ", userInfo=" + userInfo +
                        '}';
            }

            /**
             * The author of a post.
             */
            public static class UserInfoDTO {
                @SerializedName("userId")
                private String userId;
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("avatar")
                private String avatar;

                public String getUserId() {
                    return userId;
                }

                public String getNickname() {
                    return nickname;
                }

                @Override
                public String toString() {
                    return "UserInfoDTO{" +
                            "userId='" + userId + '\'' +
                            ", nickname='" + nickname + '\'' +
                            ", avatar='" + avatar + '\'' +
                            '}';
                }
            }
        }
    }
}
