package com.example.nn20.model;

import java.util.List;

/**
 * 作品评论模型
 * 用于存储作品的评论信息，支持二级评论回复
 */
public class ArtworkComment {
    /**
     * Comment node; replies nests the same type for the second level.
     */
    private String id;              // 评论ID
    private String userId;           // 用户ID
    private String userName;         // 用户名称
    private String userAvatar;       // 用户头像
    private String content;         // 评论内容
    private String createTime;       // 评论时间
    private int likeCount;           // 点赞数
    private boolean isLiked;         // 是否已点赞
    /**
     * Can hold further ArtworkComment objects, so nesting depth is not limited by the type itself.
     */
    private List<ArtworkComment> replies;  // 二级回复评论列表
    /**
     * Stored apart from replies, so it may differ from replies.size(), for example when only some
     * replies are loaded.
     */
    private int replyCount;          // 回复数量

}
