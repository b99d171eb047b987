/*
 * Thin static wrappers that read and write strings, ints and booleans in MMKV's default instance;
 * each getter returns the supplied default when the key is absent.
 */
package com.example.nn20.utils;

import com.tencent.mmkv.MMKV;

public class MMKVUtils {
    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Unlike the other setters, the value comes first and the key second.
     */
    public static void putInt(int value, String key) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static int getInt(String key,int defaultValue){
        return MMKV.defaultMMKV().decodeInt(key,defaultValue);
    }

    public static String getString(String key,String defaultValue){
        return MMKV.defaultMMKV().decodeString(key,defaultValue);
    }

}
