/*
 * Shares one static, weakly held Context across the process; the private constructor blocks any
 * instance.
 */
package app;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context weakly; MyApplication sets it first thing in onCreate.
 */
public final class ContextHolder {
    public static WeakReference<Context> contextRef;

    private ContextHolder() {
    }
}
