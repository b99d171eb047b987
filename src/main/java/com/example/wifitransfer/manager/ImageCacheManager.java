/*
 * Holds a SharedPreferences reference on an object reached through the static field instance; both
 * start null.
 */
package com.example.wifitransfer.manager;

import android.content.SharedPreferences;

// -------------------- 持久化 --------------------
public final class ImageCacheManager {
    /**
     * Neither field is set in this class; whoever uses it must assign both before reading.
     */
    public static ImageCacheManager instance;
    public SharedPreferences preferences;
}
