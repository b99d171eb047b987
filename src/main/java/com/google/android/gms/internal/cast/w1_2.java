/*
 * Wraps a listener with an int type tag, both final, and prints the two for logs.
 */
package com.google.android.gms.internal.cast;

/**
 * A cast analytics listener as added to the session manager's callbacks: kind 0 the preferences
 * listener (z1_2), kind 1 the session event listener (s6_2).
 */
public final class w1_2 {
    public final Object listener;
    public final int kind;

    public w1_2(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public String toString() {
        // The listener part uses the listener's own toString, so the text depends on that class.
        return "w1_2{kind=" + kind + ", listener=" + listener + "}";
    }
}
