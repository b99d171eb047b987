/*
 * Carries three profile strings, all set once by the constructor and never changed. Whatever the
 * caller passes, including null, goes to Gson unchanged and is written under the keys fixed by
 * @SerializedName.
 */
package com.example.nn20.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST app/api/my/info: the profile fields the user edits.
 */
public class ModifyInfoRequest {
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("introduction")
    private String introduction;

    public ModifyInfoRequest(String nickname, String avatar, String introduction) {
        this.nickname = nickname;
        this.avatar = avatar;
        this.introduction = introduction;
    }

    @Override
    public String toString() {
        return "ModifyInfoRequest{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", introduction='" + introduction + '\'' +
                '}';
    }
}
