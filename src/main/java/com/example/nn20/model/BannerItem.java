package com.example.nn20.model;

/**
 * Banner数据模型
 */
public class BannerItem {
    
    /** Banner主标题 */
    private String mainTitle;
    
    /** Banner描述 */
    private String description;
    
    /** Banner背景图资源ID */
    private int bannerImageResId;

    /** 副标题 */
    private String subTitle;

}
