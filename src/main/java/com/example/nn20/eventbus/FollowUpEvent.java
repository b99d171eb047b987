/*
 * Parameterless event; its constructor sets upType to 2, and there is no setter.
 */
package com.example.nn20.eventbus;

public class FollowUpEvent {
    int upType;

    public final int getUpType() {
        return this.upType;
    }

    public FollowUpEvent(){
        upType = 2;
    }
}
