/*
 * Event describing a sticker deletion. Its three constructors fill different sets of fields, and
 * receivers tell the forms apart by type, actionType and position.
 */
package com.example.nn20.eventbus;

public class StickerDeleteEvent {
    String stikerId;
    String stikerId2;
    int position;
    int actionType;
    /**
     * Only the single-id constructor keeps this default of 1; the other two constructors set type
     * to 0.
     */
    int type = 1;

    public final int getActionType() {
        return this.actionType;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getStikerId() {
        return this.stikerId;
    }

    public final String getStikerId2() {
        return this.stikerId2;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Id-only form: the second id is an empty string, position is -1, actionType is 0, and type
     * stays 1.
     */
    public StickerDeleteEvent(String stikerId) {
        this.stikerId2 = "";
        this.position = -1;
        this.actionType = 0;
        this.stikerId = stikerId;
    }

    /**
     * Two ids plus a position: type is 0 and actionType is 0.
     */
    public StickerDeleteEvent(String stikerId, String stikerId2, int position){
        this.type = 0;
        this.stikerId = stikerId;
        this.stikerId2 = stikerId2;
        this.position = position;
        this.actionType = 0;
    }

    /**
     * Id plus position: this is the only form that sets actionType to 1; the second id is empty
     * and type is 0.
     */
    public StickerDeleteEvent(String stikerId, int position){
        this.stikerId2 = "";
        this.type = 0;
        this.stikerId = stikerId;
        this.position = position;
        this.actionType = 1;
    }
}
