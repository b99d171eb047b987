/*
 * Builds a history-record request from image URLs given as a List or as an array; the constructors
 * never leave imageUrl null.
 */
package com.example.nn20.network.model;

import java.util.List;

// 添加历史记录请求
public class AddHistoryRequest {
    private String[] imageUrl; // 图片URL数组
    private String type;

    /**
     * Copies the list into a new array, e.g. [a, b] gives length 2, and null gives a zero-length
     * array.
     */
    public AddHistoryRequest(List<String> imageUrl, String type) {
        if (imageUrl != null) {
            this.imageUrl = imageUrl.toArray(new String[0]);
        } else {
            this.imageUrl = new String[0];
        }
        this.type = type;
    }

    public String[] getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setImageUrl(String[] imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Keeps the given array itself, not a copy; a bare null argument matches both constructors and
     * does not compile.
     */
    public AddHistoryRequest(String[] imageUrl, String type) {
        this.imageUrl = imageUrl != null ? imageUrl : new String[0];
        this.type = type;
    }

}
