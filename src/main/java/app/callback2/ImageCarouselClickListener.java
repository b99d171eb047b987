/*
 * Handles taps on an image history entry identified by uriString in MultiImageCarouselActivity.
 * Type 0 decodes the image behind the URI and adds it to the grid adapter and the activity's
 * localImageUris while fewer than 8 are shown. Any other type removes the URI from historyList,
 * saves the history and redraws it.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

public final class ImageCarouselClickListener implements View.OnClickListener {
    public final int type;
    public final MultiImageCarouselActivity activity;
    public final String uriString;

    public ImageCarouselClickListener(MultiImageCarouselActivity multiImageCarouselActivity, String str, int i) {
        this.type = i;
        this.activity = multiImageCarouselActivity;
        this.uriString = str;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                String str = this.uriString;
                MultiImageCarouselActivity multiImageCarouselActivity = this.activity;
                ArrayList selectedImages = multiImageCarouselActivity.localImageUris;
                try {
                    Uri uri = Uri.parse(str);
                    // Reads through the ContentResolver, so a URI that can no longer be opened
                    // throws and is logged in the catch below without touching the grid.
                    Bitmap bitmap = BitmapFactory.decodeStream(multiImageCarouselActivity.getContentResolver().openInputStream(uri));
                    if (bitmap != null) {
                        // The current count is also the index the new image takes: with 7 images
                        // it goes to position 7 and fills the grid, and the next tap shows the
                        // limit toast.
                        int position = multiImageCarouselActivity.imageAdapter.getImageCount();
                        if (position < 8) {
                            multiImageCarouselActivity.imageAdapter.addImage(bitmap);
                            // Added right after the adapter, so on this path the URI list and the
                            // grid grow together.
                            selectedImages.add(uri);
                            Log.d("MultiImageCarousel", "✅ 从历史记录添加图片到网格位置 " + position + "，selectedImages 总数: " + selectedImages.size());
                            multiImageCarouselActivity.previewBitmap(bitmap);
                            return;
                        }
                        Toaster.show(multiImageCarouselActivity.getString(R.string.toaster_tips_35));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("MultiImageCarousel", "应用历史图片失败", e);
                    return;
                }
            }
            default: {
                MultiImageCarouselActivity multiImageCarouselActivity = this.activity;
                if (multiImageCarouselActivity.historyList.contains(this.uriString)) {
                    multiImageCarouselActivity.historyList.remove(this.uriString);
                    // Saved before the views are refreshed, so the stored history matches what is
                    // shown.
                    multiImageCarouselActivity.saveHistory();
                    multiImageCarouselActivity.refreshHistoryViews();
                    KLog.d("已从历史记录中移除失效图片: " + this.uriString);
                    return;
                }
                return;
            }
        }
    }
}
