package com.example.nn20.model;

/**
 * Plain field holder; the counts and liked/collected flags are stored independently and nothing
 * here keeps them in step.
 */
public class Artwork {
    private String id;              // 作品ID
    private String title;           // 作品标题
    private String creator;         // 创作者
    private String fileSize;        // 文件大小
    private String imageUrl;        // 作品图片URL
    private String creatorAvatar;         // 创作者头像
    private String category;        // 分类
    /**
     * The liked flag and likeCount are separate fields, so toggling one never adjusts the other.
     */
    private boolean isLiked;        // 是否已点赞
    private int likeCount;          // 点赞数量
    private boolean isCollected;    // 是否已收藏
    private int collectCount;       // 收藏数
    private String tag;             // 作品标签
    private boolean isAiGenerated;  // 是否为AIGC生成
    private String createTime;      // 创建时间
    private int flowerCount;        // 鲜花数
    private int commentCount;       // 评论数
}
