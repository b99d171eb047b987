/*
 * Records one sticker placed on a canvas: its id, an optional drawable resource id, its x/y
 * position, scale, rotation and flip, plus a creation timestamp. Both constructors start at scale
 * 1, rotation 0 and unflipped, and stamp createdTime with the current milliseconds. The setters
 * normalize the transform: rotation is reduced modulo 360 and scale is clamped to 0.5 to 3.0.
 */
package com.example.nn20.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class PlacedSticker {
    private Bitmap bitmap;
    private Drawable drawable;
    private int drawableResId;
    private long createdTime;
    private String imageUrl;
    private boolean isFlipped;
    private float rotation;
    private float scale;
    private String stickerId;
    private float x;
    private float y;

    /**
     * drawableResId comes from the caller; bitmap, drawable and imageUrl start null.
     */
    public PlacedSticker(String stickerId, int drawableResId, float x, float y) {
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.isFlipped = false;
        this.createdTime = System.currentTimeMillis();
        this.stickerId = stickerId;
        this.drawableResId = drawableResId;
        this.x = x;
        this.y = y;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Drawable getDrawable() {
        return this.drawable;
    }

    public final int getDrawableResId() {
        return this.drawableResId;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getStickerId() {
        return this.stickerId;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final boolean getIsFlipped() {
        return this.isFlipped;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void setFlipped(boolean flipped) {
        this.isFlipped = flipped;
    }

    public final void setRotation(float rotation) {
        // Java's % keeps the sign of the dividend, so 450 becomes 90, but -30 stays -30 and -390
        // becomes -30; negative angles are not mapped into 0 to 360.
        this.rotation = rotation % 360.0f;
    }

    public final void setScale(float scale) {
        // Clamps into [0.5, 3.0]: 0.2 becomes 0.5, 4 becomes 3.0 and 1.7 stays 1.7. A NaN input
        // comes out as NaN because Math.min and Math.max both return NaN.
        this.scale = Math.max(0.5f, Math.min(scale, 3.0f));
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final void setY(float y) {
        this.y = y;
    }

    @Override
    public final String toString() {
        return "PlacedSticker{stickerId='" + this.stickerId + "', drawableResId=" + this.drawableResId + ", imageUrl='" + this.imageUrl + "', bitmap=" + this.bitmap + ", drawable=" + this.drawable + ", x=" + this.x + ", y=" + this.y + ", scale=" + this.scale + ", rotation=" + this.rotation + ", isFlipped=" + this.isFlipped + ", createdTime=" + this.createdTime + '}';
    }

    /**
     * drawableResId stays 0, and bitmap, drawable and imageUrl stay null until they are set.
     */
    public PlacedSticker(String stickerId, float x, float y) {
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.isFlipped = false;
        this.createdTime = System.currentTimeMillis();
        this.stickerId = stickerId;
        this.x = x;
        this.y = y;
    }
}
