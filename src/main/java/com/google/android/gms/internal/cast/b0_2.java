/*
 * Pairs a listener object with an int that tells which listener type it holds; both are fixed at
 * construction.
 */
package com.google.android.gms.internal.cast;

/**
 * A cast analytics listener as registered with the SDK's ListenerRegistry: kind 1 the listener
 * that keeps the session state in the preferences (z1_2), kind 2 the one that logs session events
 * (s6_2).
 */
public final class b0_2 {
    public final Object listener;
    /**
     * Read this before casting listener, since listener is typed only as Object.
     */
    public final int kind;

    public b0_2(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }
}
