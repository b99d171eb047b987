/*
 * Event carrying a selection flag and an int type, both set by the constructor and read through
 * final getters.
 */
package com.example.nn20.eventbus;

public class StickerSelectEvent {
    boolean isSelect;
    int type;

    public final int getType() {
        return this.type;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public StickerSelectEvent(boolean isSelect, int type) {
        this.isSelect = isSelect;
        this.type = type;
    }
}
