/*
 * Tracks one film coating's download and collection state. A new coating starts as not downloaded,
 * not collected and with downloadedTime 0. markDownloaded sets the flag and stamps the current
 * epoch milliseconds, so a nonzero time goes with downloaded being true.
 */
package com.example.nn20.model;

/**
 * 镜面贴膜模型
 */
public class FilmCoating {
    private String id; // 贴膜ID
    private String name; // 贴膜名称
    private String category; // 分类ID
    private boolean downloaded; // 是否已下载
    private boolean collected; // 是否已收藏
    private long downloadedTime; // 下载完成时间（时间戳，0表示未下载）

    public FilmCoating(String id, String name, String category) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.downloaded = false;
        this.collected = false;
        this.downloadedTime = 0; // 初始化为0，表示未下载状态
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getDownloaded() {
        return this.downloaded;
    }

    public final void markDownloaded() {
        this.downloaded = true;
        this.downloadedTime = System.currentTimeMillis();
    }
}
