/*
 * Holds the body of a request that adds a comment, with JSON keys fixed by @SerializedName; the
 * two-argument constructor covers a top-level comment, and the four-argument one also sets
 * parentId and replyUserId.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

// 添加评论请求
public class AddCommentRequest {
    @SerializedName("postId")
    private String postId;

    @SerializedName("text")
    private String text;

    @SerializedName("parentId")
    private String parentId;

    @SerializedName("replyUserId")
    private String replyUserId;

    /**
     * Leaves parentId and replyUserId null; with Gson's default settings, null fields are left out
     * of the JSON.
     */
    public AddCommentRequest(String postId, String text) {
        this.postId = postId;
        this.text = text;
    }

    public AddCommentRequest(String postId, String text, String parentId, String replyUserId) {
        this.postId = postId;
        this.text = text;
        this.parentId = parentId;
        this.replyUserId = replyUserId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getText() {
        return text;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes, so a comment with no parent shows parentId='null'.
        return "AddCommentRequest{" +
                "postId='" + postId + '\'' +
                ", text='" + text + '\'' +
                ", parentId='" + parentId + '\'' +
                ", replyUserId='" + replyUserId + '\'' +
                '}';
    }
}
