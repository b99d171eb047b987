/*
 * Supplies one lazily built, shared Gson configured for pretty printing and null serialization.
 * Helpers use it to write any object and to read a JSON array of strings.
 */
package com.example.nn20.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson单例工具类
 * 提供统一的Gson实例，避免重复创建实例
 */
public class GsonSingleton {

    /**
     * volatile makes the fully built instance visible to other threads once the double-checked
     * lock in getGson publishes it.
     */
    private static volatile Gson instance;

    /**
     * 获取Gson单例实例
     * 使用双重检锁定确保线程安全
     *
     * @return Gson实例
     */
    public static Gson getGson() {
        if (instance == null) {
            synchronized (GsonSingleton.class) {
                if (instance == null) {
                    instance = new GsonBuilder()
                            .setPrettyPrinting()    // 设置美化打印（格式化输出）
                            .serializeNulls()       // 序列化null值
                            .create();
                }
            }
        }
        return instance;
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }

    /**
     * 将JSON字符串转换为List<String>对象
     *
     * @param json JSON字符串
     * @return List<String>对象
     */
    public static List<String> fromJsonList(String json) {
        // Returns null, not an empty list, for null or empty input and for malformed JSON, so
        // callers must check for null.
        if (json == null || json.isEmpty()) {
            return null;
        }

        try {
            // The anonymous TypeToken subclass keeps the List<String> element type that erasure
            // would otherwise lose.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            KLog.log(Log.WARN, "GsonSingleton", "JSON反序列化失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
