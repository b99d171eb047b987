/*
 * A smaller sticker record that keeps only the id, image URL, local flag and local resource id.
 * Its JSON keys, including "stikerId", match Sticker's, so Gson can map the same payload onto
 * either class.
 */
package com.example.nn20.model;

import com.google.gson.annotations.SerializedName;

/**
 * 贴纸实体类
 */
public class StickerSave {

    /**
     * 贴纸ID
     */
    @SerializedName("stikerId")
    private String stickerId;

    /**
     * 贴纸图片URL
     */
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * 是否为本地贴纸
     */
    @SerializedName("isLocal")
    private boolean isLocal;

    /**
     * 本地资源ID
     */
    @SerializedName("localId")
    private int localId;

    @Override
    public final String toString() {
        return "StickerSave{" +
                "stickerId='" + stickerId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isLocal=" + isLocal +
                ", localId=" + localId +
                '}';
    }
}
