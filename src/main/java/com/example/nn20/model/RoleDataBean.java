/*
 * Holds one role's display data: id, status, name and title, level text, the ints saturated and
 * progress, chapter and ability text, an image URL and a main background URL. The constructor
 * takes everything except the two image resource fields. growImageRes is fixed to one mipmap
 * resource for every role, and imageRes is not set here, so it stays 0. levelTitle is stored but
 * has no getter.
 */
package com.example.nn20.model;

import com.guangshen.beambox.R;

/**
 * 角色数据类
 */
public class RoleDataBean {
    private String id;
    private String status;
    private String roleName;
    private String roleTitle;
    private String levelTitle;
    private String levelValue;
    private int saturated;
    private int progress;
    private String chapter;
    private String ability;
    private int imageRes;
    private String imageUrl;
    private int growImageRes;               // 进阶大图资源ID
    private String mainBackgroundUrl;       // 主要背景图（角色主要展示图）

    /**
     * The parameter order differs from the field order: imageUrl comes second, right after id, and
     * mainBackgroundUrl comes last. Most neighbouring parameters are Strings, so a shifted
     * argument still compiles.
     */
    public RoleDataBean(String id, String imageUrl, String status, String roleName, String roleTitle, String levelTitle, String levelValue, int saturated, int progress, String chapter, String ability, String mainBackgroundUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.status = status;
        this.roleName = roleName;
        this.roleTitle = roleTitle;
        // Every role gets the same grow image resource whatever the arguments are.
        this.growImageRes = R.mipmap.icon_nemo_grow_1;
        this.levelTitle = levelTitle;
        this.levelValue = levelValue;
        this.saturated = saturated;
        this.progress = progress;
        this.chapter = chapter;
        this.ability = ability;
        this.mainBackgroundUrl = mainBackgroundUrl;
    }

    public final String getAbility() {
        return this.ability;
    }

    public final String getChapter() {
        return this.chapter;
    }

    public final int getGrowImageRes() {
        return this.growImageRes;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Returns 0 for roles built by this constructor, because imageRes is not assigned in it.
     */
    public final int getImageRes() {
        return this.imageRes;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getLevelValue() {
        return this.levelValue;
    }

    public final String getMainBackgroundUrl() {
        return this.mainBackgroundUrl;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final String getRoleName() {
        return this.roleName;
    }

    public final String getRoleTitle() {
        return this.roleTitle;
    }

    public final int getSaturated() {
        return this.saturated;
    }

    public final String getStatus() {
        return this.status;
    }
}
