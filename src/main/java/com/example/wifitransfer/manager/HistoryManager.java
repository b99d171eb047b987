/*
 * Loads a list of history strings from the HistoryPrefs preferences when constructed, parsing the
 * stored JSON with Gson. When no JSON is stored, or the JSON parses to null, it fills the list
 * with eight drawable: entries and saves them, so later constructions read the list from storage.
 */
package com.example.wifitransfer.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class HistoryManager {
    public static HistoryManager instance;

    public List<String> history;

    public HistoryManager(Context context) {
        Context appContext = context.getApplicationContext();
        Gson gson = new Gson();

        String json = appContext
                .getSharedPreferences("HistoryPrefs", Context.MODE_PRIVATE)
                .getString("history_list", null);

        if (json != null) {
            history = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
        }

        // Covers both a missing key and stored JSON that Gson turns into null, such as the text
        // null.
        if (history == null) {
            history = new ArrayList<>();

            // drawable 格式的资源：
            history.add("drawable:m1");
            history.add("drawable:m2");
            history.add("drawable:m3");
            history.add("drawable:m4");
            history.add("drawable:m5");
            history.add("drawable:m6");
            history.add("drawable:m1");
            history.add("drawable:m2");

            // apply() writes in the background; the saved entries keep the drawable:name form used
            // above.
            appContext.getSharedPreferences("HistoryPrefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("history_list", gson.toJson(history))
                    .apply();
        }
    }
}
