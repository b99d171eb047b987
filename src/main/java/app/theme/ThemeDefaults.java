package app.theme;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.internal.MainDispatcherLoader;

import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Exposes the main dispatcher held by MainDispatcherLoader as a shared default.
 */
public abstract class ThemeDefaults {
    public static final MainCoroutineDispatcher defaultValue;

    static {
        // Read only for its side effect of initializing the holder class.
        DefaultScheduler colorScheme = (DefaultScheduler) Dispatchers.getDefault();
        defaultValue = MainDispatcherLoader.dispatcher;
    }
}
