/*
 * LitePal model for one history image record. Extending LitePalSupport maps the private fields to
 * a table and gives each instance LitePal's save and query methods. The plain getters and setters
 * move data in and out of the record.
 */
package com.example.nn20.litepal;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class HistoryImageLitepal extends LitePalSupport {
    /**
     * createTime is the unique column, so two records with the same creation time cannot both be
     * stored; the column defaults to an empty string.
     */
    @Column(unique = true, defaultValue = "")
    private String createTime;
    private String imagePaths;
    private boolean isSelected;
    private int type;
    private String updateTime;
    private String userId;

    public String getCreateTime() {
        return createTime;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
