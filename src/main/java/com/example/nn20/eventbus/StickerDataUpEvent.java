/*
 * Event carrying a category name and an int type, both fixed in the constructor and read through
 * final getters.
 */
package com.example.nn20.eventbus;

public class StickerDataUpEvent {
    String category;
    int type;

    public final String getCategory() {
        return this.category;
    }

    public final int getType() {
        return this.type;
    }

    public StickerDataUpEvent(String category, int type){
        this.category = category;
        this.type = type;
    }
}
