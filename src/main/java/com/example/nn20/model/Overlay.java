package com.example.nn20.model;

/**
 * 叠加素材实体类
 */
public class Overlay {
    
    /**
     * 素材ID
     */
    private int overlayId;
    
    /**
     * 素材名称
     */
    private String overlayName;
    
    /**
     * 展示地址
     */
    private String overlayUrl;
    
    /**
     * 分类
     */
    private String category;
    
    /**
     * 是否收藏
     */
    private boolean isFavorite;
}
