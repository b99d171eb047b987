/*
 * Parameterless event; its constructor sets isDelete to true, which receivers read through
 * isDelete().
 */
package com.example.nn20.eventbus;

public class MainBottomDeleteEvent {
    boolean isDelete;

    public final boolean isDelete() {
        return this.isDelete;
    }

    public MainBottomDeleteEvent(){
        isDelete = true;
    }
}
