/*
 * Converts between JSON text and Java objects through one lazily built, shared Gson instance. Each
 * parse or serialize method fetches that instance via getGson, returns null for null or empty
 * input, and also returns null after logging any exception, so callers see null for both no input
 * and failure.
 */
package com.example.nn20.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.callback2.ErrorLogger;

public class GsonUtils {
    /**
     * Volatile so that a thread skipping the lock never sees a partly built instance.
     */
    private static volatile Gson sGsonInstance = null;

    /**
     * 创建Gson实例（线程安全）
     */
    public static Gson getGson() {
        if (sGsonInstance == null) {
            synchronized (GsonUtils.class) { // 双重检查锁定
                if (sGsonInstance == null) {
                    sGsonInstance = new GsonBuilder()
                            .setPrettyPrinting() // json格式化
                            .serializeNulls() // 序列化空字段
                            .create();
                }
            }
        }
        return sGsonInstance;
    }

    /**
     * 从JSON字符串解析为对象（异常安全）
     */
    public static <T> T fromJson2(Class<T> clazz, String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Gson解析异常: "));
            return null;
        }
    }

    /**
     * 解析JSON数组为对象列表
     */
    public static <T> List<T> fromJsonList(Class<T> clazz, String json) {
        if (json == null || json.isEmpty()) return null;

        try {
            // Builds the runtime type List<clazz>, so elements come back as clazz objects rather
            // than generic maps.
            Type listType = TypeToken.getParameterized(List.class, clazz).getType();
            return getGson().fromJson(json, listType);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Gson解析列表异常: "));
            return null;
        }
    }

    /**
     * 对象转JSON字符串（异常安全）
     */
    public static String toJson3(Object object) {
        // A null object yields null, not the text "null"; output is indented across lines and
        // keeps null fields.
        if (object == null) return null;
        try {
            return getGson().toJson(object);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Gson序列化异常: "));
            return null;
        }
    }
}
