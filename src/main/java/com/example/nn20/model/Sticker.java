/*
 * Sticker record whose JSON keys are named by Gson's @SerializedName. It also keeps collected,
 * downloaded and download-time state on the client, and marking those fields transient keeps them
 * out of serialization. Identity is the stickerId alone: equals and hashCode ignore every other
 * field, so two records with the same id but different names or URLs are equal and collide as set
 * members or map keys. Several mutators write fixed values instead of taking arguments: they clear
 * the times, zero downloadCount, set status to 1 and point localId at the add-icon resource.
 */
package com.example.nn20.model;

import com.google.gson.annotations.SerializedName;
import com.guangshen.beambox.R;

/**
 * 贴纸实体类
 */
public class Sticker {

    /**
     * Gson matches the JSON key exactly as written in the annotation, so this field's JSON name
     * differs from its Java name. StickerSave uses the same key.
     */
    @SerializedName("stikerId")
    private String stickerId;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("category")
    private String category;

    @SerializedName("downloadCount")
    private int downloadCount;

    @SerializedName("status")
    private int status;

    @SerializedName("createTime")
    private String createTime;

    @SerializedName("updateTime")
    private String updateTime;

    @SerializedName("isLocal")
    private boolean isLocal = false;

    @SerializedName("localId")
    private int localId;

    @SerializedName("isSelect")
    private boolean isSelect;    // 是否选中

    @SerializedName("collect")
    private boolean collect;

    // ==================== 以下字段不参与JSON序列化（transient关键字） ====================
    private transient boolean isCollected = false;
    /**
     * Gson skips transient fields, so after a round trip through JSON these come back with their
     * initializer values, false and 0.
     */
    private transient boolean isDownloaded = false;
    private transient long downloadTime = 0;

    public final String getCategory() {
        return this.category;
    }

    public final long getDownloadTime() {
        return this.downloadTime;
    }

    public final String getStickerId() {
        return this.stickerId;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Returns the same imageUrl as getImageUrl, because there is no separate preview field.
     */
    public final String getPreviewUrl() {
        return this.imageUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Sticker sticker = (Sticker) obj;
        // A null stickerId makes a sticker unequal even to another sticker with a null id,
        // although both hash to 0. The same instance still equals itself through the identity
        // check above.
        return this.stickerId != null && this.stickerId.equals(sticker.stickerId);
    }

    public final int getLocalId() {
        return this.localId;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns stickerId, the same value as getStickerId.
     */
    public final String getStickerIdentifier() {
        return this.stickerId;
    }

    @Override
    public final int hashCode() {
        if (this.stickerId != null) {
            return this.stickerId.hashCode();
        }
        return 0;
    }

    public final boolean getCollect() {
        return this.collect;
    }

    /**
     * getCollect reads the serialized collect flag, while this method reads the transient
     * isCollected. The two are independent and can disagree.
     */
    public final boolean getCollected() {
        return this.isCollected;
    }

    public final boolean getDownloaded() {
        return this.isDownloaded;
    }

    public final boolean getLocal() {
        return this.isLocal;
    }

    public final boolean getSelect() {
        return this.isSelect;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setCollect(boolean collect) {
        this.collect = collect;
    }

    /**
     * Sets createTime to an empty string rather than null, so toString prints it as ''.
     */
    public final void clearCreateTime() {
        this.createTime = "";
    }

    /**
     * Resets downloadCount to 0 whatever its previous value.
     */
    public final void resetDownloadCount() {
        this.downloadCount = 0;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Overwrites localId with the add-icon mipmap resource id rather than a value from JSON.
     */
    public final void setLocalIdToAddIcon() {
        this.localId = R.mipmap.icon_add;
    }

    @Override
    public final String toString() {
        return "Sticker{stickerId='" + this.stickerId + "', name='" + this.name + "', imageUrl='" + this.imageUrl + "', category='" + this.category + "', downloadCount=" + this.downloadCount + ", status=" + this.status + ", createTime='" + this.createTime + "', updateTime='" + this.updateTime + "', isLocal=" + this.isLocal + ", localId=" + this.localId + ", collect=" + this.collect + ", isCollected=" + this.isCollected + ", isDownloaded=" + this.isDownloaded + ", downloadTime=" + this.downloadTime + '}';
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Sets status to 1 whatever its previous value.
     */
    public final void markStatusActive() {
        this.status = 1;
    }

    public final void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public final void clearUpdateTime() {
        this.updateTime = "";
    }
}
