/*
 * Holds one composed picture entry: the rendered Bitmap, the sticker list it was built from, a
 * coating Bitmap and a cover id. The two constructors differ only in coverId; the three-argument
 * one sets it to an empty string instead of taking it as a parameter.
 */
package com.example.nn20.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图列表项数据实体类
 * 用于保存拼接的图片列表，每个元素包含生成后的拼接Bitmap、原始贴纸列表和加膜图片
 */
public class MultiImageListBean {

    /** 生成后的拼接图片Bitmap（包含所有贴纸和主体） */
    private Bitmap imageBitmap;
    
    /** 贴纸集合（原始数据，保存每个贴纸的位置、旋转、缩放等信息） */
    private List<PlacedSticker> stickers;
    
    /** 加膜图片Bitmap */
    private Bitmap coatingBitmap;
    
    /** 封面框标识 */
    private String coverId;

    /**
     * Keeps the bitmaps and the list by reference, so later changes to the caller's sticker list
     * show up in this entry.
     */
    public MultiImageListBean(Bitmap imageBitmap, ArrayList<PlacedSticker> stickers, Bitmap coatingBitmap, String coverId) {
        this.imageBitmap = imageBitmap;
        this.stickers = stickers;
        this.coatingBitmap = coatingBitmap;
        this.coverId = coverId;
    }

    public final Bitmap getCoatingBitmap() {
        return this.coatingBitmap;
    }

    public final String getCoverId() {
        return this.coverId;
    }

    public final Bitmap getImageBitmap() {
        return this.imageBitmap;
    }

    public final List<PlacedSticker> getStickers() {
        return this.stickers;
    }

    public final void setCoatingBitmap(Bitmap coatingBitmap) {
        this.coatingBitmap = coatingBitmap;
    }

    public final void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public final void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * The setter and the constructors take an ArrayList while getStickers returns a List, so a
     * list read from the getter must be cast or copied before it can be passed back.
     */
    public final void setStickers(ArrayList<PlacedSticker> stickers) {
        this.stickers = stickers;
    }
    
    /**
     * A three-argument entry holds an empty coverId rather than null until setCoverId replaces it.
     */
    public MultiImageListBean(Bitmap imageBitmap, ArrayList<PlacedSticker> stickers, Bitmap coatingBitmap) {
        this.coverId = "";
        this.imageBitmap = imageBitmap;
        this.stickers = stickers;
        this.coatingBitmap = coatingBitmap;
    }
}
