package com.example.nn20.model;

/**
 * 历史记录实体类
 */
public class HistoryRecord {
    /**
     * Timestamps are stored as longs with no unit fixed by this class.
     */
    private int historyId;           // 历史记录ID
    private int userId;              // 用户ID
    private String type;             // 类型
    private String imageUrl;         // 原图URL
    private String thumbnailUrl;     // 小图URL
    private long createdAt;          // 创建时间
    private long updatedAt;          // 更新时间

}
