/*
 * Event carrying a single show or hide flag, which is given to the constructor and read back
 * through isShow().
 */
package com.example.nn20.eventbus;

public class MainBottomEvent {
    boolean isShow;

    public final boolean isShow() {
        return this.isShow;
    }

    public MainBottomEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
