/*
 * Parameterless event whose constructor sets result to true, read through getResult(); type starts
 * at 0.
 */
package com.example.nn20.eventbus;

public class StickerAddEvent {
    boolean result;
    int type = 0;

    public final boolean getResult() {
        return this.result;
    }

    public StickerAddEvent(){
        result = true;
    }
}
