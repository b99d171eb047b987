// Stand-in for MMKV (com.tencent:mmkv; its served AAR is only a native library that cannot load here): keeps the values in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * A key-value store over one SharedPreferences file per MMKV id. Whole numbers are stored as
 * longs so that a value written as int can be read as long and back, as MMKV allows.
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Must run before defaultMMKV(); returns the name of the store's root. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = null; // the store of this context's files
        return appContext.getFilesDir() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean encode(String key, float value) {
        return preferences.edit().putFloat(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return value == null ? preferences.edit().remove(key).commit()
                : preferences.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0;
        }
        return defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    private Object get(String key) {
        Map<String, ?> all = preferences.getAll();
        return all.get(key);
    }
}
