/*
 * Routes pinch-scale callbacks to one of two targets chosen by mode. Mode 0 treats the target as a
 * StickerView and multiplies the selected sticker's scale by each frame's factor. Any other mode
 * treats the target as a CropImageActivity, clamps its scale between minScale and maxScale, then
 * calls updateMatrix. onScaleBegin decides whether the gesture proceeds. The mode must match the
 * target's class, or the casts throw ClassCastException.
 */
package gesture;

import android.view.KeyEvent;
import android.view.ScaleGestureDetector;

import com.example.nn20.activity.CropImageActivity;
import com.example.nn20.model.PlacedSticker;
import com.example.nn20.utils.KLog;
import com.example.nn20.widget.StickerView;

import app.callback2.ErrorLogger;

public final class ScaleGestureHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * 0 selects sticker handling; every other value selects crop handling.
     */
    public final int mode;
    public final KeyEvent.Callback target;

    public ScaleGestureHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        StickerView stickerView;
        switch (this.mode) {
            case 0:
                stickerView = (StickerView) this.target;
                // Returning false leaves the event unhandled, so the detector keeps accumulating
                // movement.
                if (stickerView.selectedSticker == null) {
                    return false;
                }
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // The factor compounds with no bounds, e.g. a scale of 1.5 with factor 1.1 becomes
                // 1.65.
                float scale = stickerView.selectedSticker.getScale() * scaleFactor;
                stickerView.selectedSticker.setScale(scale);
                stickerView.invalidate();
                StringBuilder sb = new StringBuilder("缩放贴纸: ");
                sb.append(stickerView.selectedSticker.getStickerId());
                sb.append(", 缩放因子: ");
                sb.append(scaleFactor);
                sb.append(", 新尺寸: ");
                sb.append(scale);
                KLog.log(sb.toString());
                return true;
            default:
                float scaleFactor2 = scaleGestureDetector.getScaleFactor();
                CropImageActivity cropImageActivity = (CropImageActivity) this.target;
                // The clamp keeps scale in range, e.g. minScale 1, maxScale 4, scale 3.8, factor
                // 1.2 gives 4.56, stored as 4.
                cropImageActivity.scale = Math.max(cropImageActivity.minScale, Math.min(scaleFactor2 * cropImageActivity.scale, cropImageActivity.maxScale));
                cropImageActivity.updateMatrix();
                return true;
        }
    }

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        StickerView stickerView;
        switch (this.mode) {
            case 0:
                stickerView = (StickerView) this.target;
                StringBuilder sb = new StringBuilder("缩放开始，选中的贴纸: ");
                PlacedSticker placedSticker = stickerView.selectedSticker;
                ErrorLogger.appendAndLog(sb, placedSticker != null ? placedSticker.getStickerId() : "null");
                // False here stops the detector from starting the gesture when no sticker is
                // selected.
                return stickerView.selectedSticker != null;
            default:
                ((CropImageActivity) this.target).scaling = true;
                return true;
        }
    }

    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        switch (this.mode) {
            case 0:
                KLog.log("缩放结束");
                return;
            default:
                // Crop mode keeps the base listener's default end handling.
                super.onScaleEnd(scaleGestureDetector);
                return;
        }
    }
}
