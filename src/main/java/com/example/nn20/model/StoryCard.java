/*
 * Holds a read-only story card: id, title, image URL, a locked flag and an unlock level.
 */
package com.example.nn20.model;

public class StoryCard {
    private String id;
    private String title;
    private String imageUrl;
    private boolean isLocked;
    private int unlockLevel;

    /**
     * The parameter order differs from the field order: unlockLevel comes second and isLocked
     * fourth. The lock flag is stored as given and is not derived from unlockLevel.
     */
    public StoryCard(String id, int unlockLevel, String title, boolean isLocked, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.isLocked = isLocked;
        this.unlockLevel = unlockLevel;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getUnlockLevel() {
        return this.unlockLevel;
    }

    public final boolean getIsLocked() {
        return this.isLocked;
    }
}
