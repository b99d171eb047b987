package app.theme;

import coroutines.Dispatchers;

import internal.MainDispatcherLoader;

import main.MainDispatcher;

import scheduling.DefaultScheduler;

/**
 * Exposes the main dispatcher held by MainDispatcherLoader as a shared default.
 */
public abstract class ThemeDefaults {
    public static final MainDispatcher defaultValue;

    static {
        // Read only for its side effect of initializing the holder class.
        DefaultScheduler colorScheme = Dispatchers.DEFAULT;
        defaultValue = MainDispatcherLoader.dispatcher;
    }
}
