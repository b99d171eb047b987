/*
 * Glide target that adds a downloaded bitmap as a named sticker to the sticker view of one of
 * three screens, chosen by index: 0 is the multi-image carousel, 1 the single add screen, and
 * anything else the video-to-GIF screen. The host is cast to the matching activity type, so the
 * index must agree with the host passed in, or a ClassCastException follows. On the carousel, the
 * resulting sticker list is also stored in the entry for the current carousel position, and a new
 * entry is appended when none matches. Load failures are logged, with a toast only on the
 * carousel.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.model.MultiImageListBean;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.widget.StickerView3;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

import base.BaseActivity;

/** 贴纸图片加载到贴纸 Custom Target（多图轮播/单图添加/视频转GIF）。 */
public final class StickerImageTarget extends CustomTarget {

    public final int index;
    public final BaseActivity host;
    /**
     * Name passed to addBitmapSticker and used in every log message.
     */
    public final String stickerName;

    public StickerImageTarget(BaseActivity host, String stickerName, int caseID) {
        super();
        this.index = caseID;
        this.host = host;
        this.stickerName = stickerName;
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        switch (index) {
            case 0 -> {
                // The resource is cast to Bitmap, so the request must load a bitmap.
                Bitmap bitmap = (Bitmap) resource;
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) host;
                activity.stickerView.addBitmapSticker(this.stickerName, bitmap);

                KLog.debug("网络贴纸加载并添加成功: ".concat(this.stickerName));
                KLog.debug("当前贴纸数量: " + activity.stickerView.getStickers().size());

                androidx.recyclerview.widget.AppHelpers.appendAndLog(activity.currentCarouselIndex, new StringBuilder("当前图片选择下标："));
                // An existing entry at currentCarouselIndex gets a new ArrayList copy of the
                // view's stickers, so later changes in the view leave the stored list as it is.
                if (activity.currentCarouselIndex < activity.selectDataList.size() && activity.selectDataList.size() != 0) {
                    androidx.recyclerview.widget.AppHelpers.appendAndLog(activity.currentCarouselIndex, new StringBuilder("要更新什么位置覆膜数据："));
                    ((MultiImageListBean) activity.selectDataList
                            .get(activity.currentCarouselIndex))
                            .setStickers(new ArrayList<>(activity.stickerView.getStickers()));
                } else {
                    // With an empty list, the index resets to 0 so the appended entry sits where
                    // the final log reads it. Example: an empty list with index 3 resets to index
                    // 0 and appends at 0.
                    if (activity.selectDataList.size() == 0) activity.currentCarouselIndex = 0;
                    // A new entry holds bitmaps taken from the preview image and the film coating
                    // layer, plus a copy of the stickers.
                    activity.selectDataList.add(
                            new MultiImageListBean(
                                AppBaseUtils.imageViewToBitmap(activity.previewImage),
                                new ArrayList(activity.stickerView.getStickers()),
                                AppBaseUtils.imageViewToBitmap(activity.filmCoatingLayer)));
                }

                KLog.debug( "添加贴纸数据后，最终的贴纸数据: " + ((MultiImageListBean) activity.selectDataList
                            .get(activity.currentCarouselIndex))
                            .getStickers());
            }
            case 1 -> {
                Bitmap bitmap = (Bitmap) resource;
                SingleAddActivity activity = (SingleAddActivity) host;
                activity.stickerView.addBitmapSticker(this.stickerName, bitmap);


                KLog.debug("网络贴纸加载并添加成功: ".concat(this.stickerName));
            }
            default -> {
                Bitmap bitmap = (Bitmap) resource;
                VideoGifActivity activity = (VideoGifActivity) host;
                activity.stickerView.addBitmapSticker(this.stickerName, bitmap);

                KLog.debug("网络贴纸加载并添加成功: ".concat(this.stickerName));
            }
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        switch (index) {
            // This target holds no drawable, so clearing needs no cleanup for any index.
            case 0, 1, 2 -> { }
        }
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        switch (index) {
            case 0 -> {
                KLog.error("网络贴纸加载失败: ".concat(this.stickerName));
                // Only the carousel screen shows a toast; the other two screens just log.
                Toaster.show(((MultiImageCarouselActivity) host).getString(R.string.toaster_tips_10));
            }
            case 1 -> {
                KLog.error("网络贴纸加载失败: ".concat(this.stickerName));
            }
            default -> {
                KLog.error("网络贴纸加载失败: ".concat(this.stickerName));
            }
        }
    }

    private final void setPlaceholder(Drawable placeholder) {
    }

    private final void setErrorDrawable(Drawable errorDrawable) {
    }

    private final void setFallbackDrawable(Drawable fallbackDrawable) {
    }
}
