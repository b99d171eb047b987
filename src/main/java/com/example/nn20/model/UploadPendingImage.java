package com.example.nn20.model;

import java.util.List;

// 待上传图片数据类
public class UploadPendingImage {
    /**
     * Holds the state of one image waiting to upload; several source paths can lead to one cached
     * file.
     */
    private long id;                  // 唯一标识
    private String fileName;          // 文件名
    /**
     * Size in bytes, kept as a long so files over 2 GB do not overflow.
     */
    private long fileSize;            // 文件大小（字节）
    private long createTime;             // 创建时间
    private String localCachePath;       // 本地缓存路径
    private int uploadStatus;            // 上传状态
    private String uploadUrl;            // 上传URL
    /**
     * Holds a list of original image paths.
     */
    private List<String> sourcePath;     // 原图路径列表
    private String saveType;             // 保存类型
    private String imageType;            // 图片类型
}
