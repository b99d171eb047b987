/*
 * Gson maps the feedback reply into four nested levels: the envelope, a page holder, one DataDTO2
 * per feedback entry and the author inside each entry. Unlike the other list replies, the page
 * holder keeps its list under the key data rather than records. As a result the outer and inner
 * classes both have a getData, returning different types. Fields are set reflectively, missing
 * keys leave nulls, and toString walks the whole tree.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to app/api/feedback/list: one page of the user's feedback.
 */
public class FeedbackListResponse {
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
        return "FeedbackListResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * The paging numbers are boxed, so getTotal can return null.
     */
    public static class DataDTO {
        @SerializedName("pageNum")
        private Integer pageNum;
        @SerializedName("pageSize")
        private Integer pageSize;
        @SerializedName("total")
        private Integer total;
        /**
         * JSON array under the key data; null when the key is absent, empty for an empty array.
         */
        @SerializedName("data")
        private List<DataDTO2> data;

        public Integer getTotal() {
            return total;
        }

        public List<DataDTO2> getData() {
            return data;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "pageNum=" + pageNum +
                    ", pageSize=" + pageSize +
                    ", total=" + total +
                    ", data=" + data +
                    '}';
        }

        /**
         * One feedback entry; status 1 and 2 are the two handled states.
         */
        public static class DataDTO2 {
            @SerializedName("feedbackId")
            private String feedbackId;
            @SerializedName("text")
            private String text;
            /**
             * A list of strings, null when absent; toString prints it through List.toString.
             */
            @SerializedName("url")
            private List<String> url;
            /**
             * Boxed, so a missing status is null and unboxing it, for example in a switch, throws
             * NullPointerException.
             */
            @SerializedName("status")
            private Integer status;
            /**
             * Both timestamps stay the raw strings from the JSON; no date parsing happens here.
             */
            @SerializedName("createTime")
            private String createTime;
            @SerializedName("updateTime")
            private String updateTime;
            /**
             * Nested author object, null when the key is absent.
             */
            @SerializedName("authorInfo")
            private AuthorInfoDTO authorInfo;

            public String getText() {
                return text;
            }

            public Integer getStatus() {
                return status;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public AuthorInfoDTO getAuthorInfo() {
                return authorInfo;
            }

            @Override
            public String toString() {
                return "DataDTO2{" +
                        "feedbackId='" + feedbackId + '\'' +
                        ", text='" + text + '\'' +
                        ", url=" + url +
                        ", status=" + status +
                        ", createTime='" + createTime + '\'' +
                        ", updateTime='" + updateTime + '\'' +
                        ", authorInfo=" + authorInfo +
                        '}';
            }

            /**
             * Same three keys as UserInfoDTO in CollectListResponse, but mapped by its own class.
             */
            public static class AuthorInfoDTO {
                @SerializedName("userId")
                private String userId;
                @SerializedName("nickname")
                private String nickname;
                @SerializedName("avatar")
                private String avatar;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                @Override
                public String toString() {
                    return "AuthorInfoDTO{" +
                            "userId='" + userId + '\'' +
                            ", nickname='" + nickname + '\'' +
                            ", avatar='" + avatar + '\'' +
                            '}';
                }
            }
        }
    }
}
