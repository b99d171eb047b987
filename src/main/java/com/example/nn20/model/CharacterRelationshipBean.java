/*
 * Holds one character relationship entry: a description, a highlight color int, a list of keywords
 * to highlight and an avatar URL. Getters and setters pass the stored references directly, so a
 * caller that changes the returned keyword list also changes this bean's list.
 */
package com.example.nn20.model;

import java.util.List;

public class CharacterRelationshipBean {
    private String description;
    private int highlightColor;
    private List<String> highlightKeywords;
    private String avatarUrl;

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final List<String> getHighlightKeywords() {
        return this.highlightKeywords;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public final void setHighlightKeywords(List<String> highlightKeywords) {
        this.highlightKeywords = highlightKeywords;
    }
}
