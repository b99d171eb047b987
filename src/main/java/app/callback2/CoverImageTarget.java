/*
 * Takes a bitmap that Glide has loaded for the film-coating overlay of the carousel screen. It
 * shows the bitmap in filmCoatingLayer and passes a mutable copy to updateCoverData, along with
 * the index and title given at construction. The fixed fields tie each load to the carousel slot
 * it was started for. On failure it logs the URL and shows a toast, and clearing the load does
 * nothing.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * 覆膜圖片加載目標，需 MultiImageCarouselActivity 來更新 UI
 */
public final class CoverImageTarget  extends CustomTarget<Bitmap> {
    public final MultiImageCarouselActivity activity;
    public final int index;
    public final String title;
    public final String imageUrl;
    public CoverImageTarget(MultiImageCarouselActivity activity, int index, String title, String imageUrl) {
        this.activity = activity;
        this.index = index;
        this.title = title;
        this.imageUrl = imageUrl;
    }
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        activity.filmCoatingLayer.setImageBitmap(resource);
        activity.filmCoatingLayer.setVisibility(View.VISIBLE);
        // The copy stays null when the resource is already recycled, and updateCoverData then
        // receives null for this slot.
        Bitmap bitmapCopy = null;
        if (resource != null && !resource.isRecycled()) {
            try {
                Bitmap.Config config = resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888;
                // With isMutable true, updateCoverData gets its own bitmap, separate from the one
                // on screen. Because getConfig can return null, the code falls back to ARGB_8888.
                bitmapCopy = resource.copy(config, true);
                KLog.debug("✅ 已创建覆膜Bitmap副本：" + bitmapCopy.getWidth() + "x" + bitmapCopy.getHeight());
            } catch (OutOfMemoryError e) {
                KLog.log(5, "创建覆膜Bitmap副本失败，使用原图", e);
                // If memory runs out, the displayed bitmap itself is passed on, so the overlay and
                // the slot share one object.
                bitmapCopy = resource;
            }
        }
        activity.updateCoverData(index, title, bitmapCopy);
    }
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {}
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        KLog.error("覆膜图片加载失败：" + imageUrl);
        Toaster.show(activity.getString(R.string.toaster_tips_9));
    }
}
