/*
 * Every instance registers itself, weakly held and under delegatesLock, in a shared set when it is
 * constructed, so the set never keeps a delegate alive.
 */
package compat;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArraySet;

import java.lang.ref.WeakReference;

/**
 * The app's night-mode registry: the default night mode and the live delegates it is applied to
 * (AppCompatDelegate keeps its own registry private). The application's delegate is registered
 * from the start and hands the mode to AppCompatDelegate, which applies it to every open activity.
 */
public abstract class CompatDelegate {
    public static int defaultNightMode = AppCompatDelegate.MODE_NIGHT_UNSPECIFIED;
    public static final Object delegatesLock = new Object();
    public static final ArraySet<WeakReference<CompatDelegate>> activeDelegates = new ArraySet<>();
    /**
     * Must stay after delegatesLock and activeDelegates, because static initialisers run in
     * textual order and this constructor uses both.
     */
    static final CompatDelegate applicationDelegate = new CompatDelegateImpl();

    protected CompatDelegate() {
        synchronized (delegatesLock) {
            activeDelegates.add(new WeakReference<>(this));
        }
    }
}
