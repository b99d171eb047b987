/*
 * Gson TypeToken subclass that captures List<UploadPendingImage> so that Gson can parse JSON
 * arrays of them; this$0 keeps the creating ImageCacheManager.
 */
package com.example.wifitransfer.manager;

import com.example.nn20.model.UploadPendingImage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ImageCacheManager$1 extends TypeToken<List<UploadPendingImage>> {
  final ImageCacheManager this$0;

   public ImageCacheManager$1(ImageCacheManager holder) {
      super();
      this.this$0 = holder;
   }
}
