/*
 * A Gson target: the fields are filled by reflection from the keys named in SerializedName, and
 * the class offers only getters and a toString for logging.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to app/api/post/comment: data carries the id of the new comment.
 */
public class AddCommentResponse {
    /** 200 means success; boxed, so null when the key is absent. */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the reply has no data key, so readers check it before calling getCommentId.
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
        return "AddCommentResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO {
        /**
         * A String field, so Gson also accepts a numeric id and stores it as text.
         */
        @SerializedName("commentId")
        private String commentId;

        public String getCommentId() {
            return commentId;
        }

        @Override
        public String toString() {
            return "DataDTO{" +
                    "commentId='" + commentId + '\'' +
                    '}';
        }
    }
}
