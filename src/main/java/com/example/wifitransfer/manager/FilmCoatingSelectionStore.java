/*
 * Keeps the set of selected film coatings as one JSON list in SharedPreferences under
 * "selected_film_coatings". addSelectedCoating reads that list, or an empty list when nothing is
 * stored yet. It returns without writing if a coating with the same id is already present;
 * otherwise it appends the coating and writes the whole list back. Both public fields must be set
 * before the method is called.
 */
package com.example.wifitransfer.manager;

import android.content.SharedPreferences;

import com.example.nn20.model.FilmCoating;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FilmCoatingSelectionStore {
    public SharedPreferences preferences;
    public Gson gson;

    public final void addSelectedCoating(FilmCoating coating) {
        String json = this.preferences.getString("selected_film_coatings", "[]");
        List<FilmCoating> coatings = this.gson.fromJson(json, new TypeToken<List<FilmCoating>>() {}.getType());
        
        for (FilmCoating existing : coatings) {
            if (existing.getId().equals(coating.getId())) {
                return; // Already selected
            }
        }
        
        coatings.add(coating);
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("selected_film_coatings", this.gson.toJson(coatings));
        // apply writes to disk asynchronously, but a read from this SharedPreferences object sees
        // the new list at once.
        editor.apply();
    }
}
