/*
 * Holds one animation option; toString returns displayName rather than the id or name, so anything
 * that renders it as a string shows that label.
 */
package com.example.nn20.model;

/**
 * 图形动效选项数据模型
 */
public class AnimationOption {
    
    /** 动效ID */
    private int id;
    
    /** 动效名称 */
    private String name;
    
    /** 动效类型 */
    private int animationType;
    
    /** 显示文本 */
    private String displayName;
    
    /**
     * 获取显示文本
     */
    @Override
    public final String toString() {
        return displayName;
    }
}
