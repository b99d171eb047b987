/*
 * Holds a reference to the multi-image carousel screen so it can serve as the sticker view's
 * change listener; it declares no methods of its own.
 */
package app.callback2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.widget.StickerView3;

/**
 * 多图轮播页面的贴纸视图回调 Lambda class。
 */
public final class MultiImageCarouselListener implements StickerView3.StickerChangeListener {

    public final MultiImageCarouselActivity activity;

    public MultiImageCarouselListener(MultiImageCarouselActivity activity) {
        this.activity = activity;
    }
}
