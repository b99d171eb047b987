package com.example.nn20.model;

import java.util.List;

/**
 * 动态数据模型
 */
public class MomentItem {
    /**
     * 日期
     */
    private String date;
    
    /**
     * 主要媒体列表
     */
    private List<MomentMedia> mediaList;

    /**
     * 媒体数据模型
     */
    public static class MomentMedia {
        /**
         * 缩略图URL
         */
        private String url;
        
        /**
         * 媒体类型
         */
        private String type;
        
        /**
         * 总数
         */
        private int count;
    }
}
