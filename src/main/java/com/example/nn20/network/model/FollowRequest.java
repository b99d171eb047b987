/*
 * Gson writes the action and the target user id given at construction as the JSON body; neither
 * value can change afterwards.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of app/api/post/follow: action "1" follows userId, "0" unfollows.
 */
public class FollowRequest {
    @SerializedName("action")
    private String action;
    @SerializedName("userId")
    private String userId;

    /**
     * The argument order is action, then userId; both are Strings, so swapping them compiles and
     * sends the wrong values.
     */
    public FollowRequest(String action, String userId) {
        this.action = action;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "FollowRequest{" +
                "action='" + action + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
