/*
 * Gson TypeToken subclass that captures List<String> for parsing JSON string arrays; this$0 keeps
 * the creating HistoryManager.
 */
package com.example.wifitransfer.manager;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class HistoryManager$1 extends TypeToken<List<String>> {
  final HistoryManager this$0;

   public HistoryManager$1(HistoryManager manager) {
      super();
      this.this$0 = manager;
   }
}
