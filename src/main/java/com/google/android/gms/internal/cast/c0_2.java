/*
 * Pairs a shared logger with the callback set of one session manager.
 */
package com.google.android.gms.internal.cast;

import com.google.android.gms.cast.internal.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The cast session manager the analytics watch: the callbacks told of its sessions (b), and its log (g). */
public final class c0_2 {
    public static final Logger g = new Logger("SessionManager");

    /**
     * Copy-on-write, so callbacks can be added or removed while the set is being iterated, and an
     * object added twice appears once.
     */
    public final Set<Object> b = new CopyOnWriteArraySet<>();
}
