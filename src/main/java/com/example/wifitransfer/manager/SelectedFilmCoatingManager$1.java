/*
 * Gson TypeToken subclass that captures List<FilmCoating> so that Gson can parse JSON arrays of
 * FilmCoating; this$0 keeps the FilmCoatingSelectionStore that created it.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.model.FilmCoating;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SelectedFilmCoatingManager$1 extends TypeToken<List<FilmCoating>> {
  final FilmCoatingSelectionStore this$0;

   public SelectedFilmCoatingManager$1(FilmCoatingSelectionStore store) {
      super();
      this.this$0 = store;
   }
}
