/*
 * Keeps a list of FilmCoating entries as a single Gson JSON array in private SharedPreferences,
 * seeding eight default entries when the stored list is empty. Each read parses the whole stored
 * string into new objects. updateCoating reads the list, marks one entry as downloaded and writes
 * the whole list back. Changes made to a list returned by getCoatings stay in memory unless they
 * are written by saveList.
 */
package com.example.wifitransfer.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.nn20.model.FilmCoating;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class FilmCoatingStore {
    private static final String PREF_NAME = "film_coatings_db";
    private static final String KEY_LIST = "film_coatings";

    public final SharedPreferences prefs;
    public final Gson gson;

    public FilmCoatingStore(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();

        // 👉 第一次运行 preload 数据
        if (getCoatings().isEmpty()) {
            List<FilmCoating> list = new ArrayList<>();
            list.add(new FilmCoating("fc_001", "圆形1", "最新"));
            list.add(new FilmCoating("fc_002", "圆形2", "圆形"));
            list.add(new FilmCoating("fc_003", "圆形3", "圆形"));
            list.add(new FilmCoating("fc_004", "多边形1", "多边形"));
            list.add(new FilmCoating("fc_005", "多边形2", "多边形"));
            list.add(new FilmCoating("fc_006", "特殊形状1", "特殊形状"));
            list.add(new FilmCoating("fc_007", "特殊形状2", "特殊形状"));
            list.add(new FilmCoating("fc_008", "其他1", "其他"));


            saveList(list);
        }
    }

    // -------- 基础工具方法 --------
    public final List<FilmCoating> getCoatings() {
        // A missing key defaults to an empty JSON array, so a new store parses to an empty list.
        String json = prefs.getString(KEY_LIST, "[]");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // FilmCoating objects.
        Type type = new TypeToken<List<FilmCoating>>() {}.getType();
        return gson.fromJson(json, type);
    }

    private void saveList(List<FilmCoating> list) {
        String json = gson.toJson(list);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next getCoatings call sees the change.
        prefs.edit().putString(KEY_LIST, json).apply();
    }

    // -------- 更新某一项为已下载 --------
    public final void updateCoating(String id) {
        List<FilmCoating> list = getCoatings();
        for (FilmCoating item : list) {
            // Only the first entry with a matching id is marked; an unknown id changes nothing,
            // but the list is still saved.
            if (item.getId().equals(id)) {
                item.markDownloaded();
                break;
            }
        }
        saveList(list);
    }
}
