/*
 * Pans the crop picture through the activity's own fields, while the activity's scale detector,
 * fed every event first, handles zoom. A second finger sets the shared scaling flag, and only the
 * gesture's final up or a cancel clears it, so the finger left after a pinch never drags.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.example.nn20.activity.CropImageActivity;

/**
 * Touches on the crop screen's picture (mode 1): a pinch scales it through the screen's scale
 * detector, one finger drags it; both redraw it through updateMatrix.
 */
public final class CropTouchListener implements View.OnTouchListener {
    public final CropImageActivity activity;
    public final int mode;

    public CropTouchListener(CropImageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        CropImageActivity crop = activity;
        crop.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                crop.scaling = false;
                // The drag is measured from where the finger went down, relative to the offset
                // the picture already has.
                crop.startX = event.getX() - crop.translateX;
                crop.startY = event.getY() - crop.translateY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                crop.scaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger down at x=50 with translateX=20 stores startX=30; moving to
                // x=80 sets translateX to 80−30=50, so the picture follows the finger from where
                // it was.
                if (!crop.scaling && event.getPointerCount() == 1 && !crop.scaleDetector.isInProgress()) {
                    crop.translateX = event.getX() - crop.startX;
                    crop.translateY = event.getY() - crop.startY;
                    crop.updateMatrix();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                crop.scaling = false;
                break;
            default:
                break;
        }
        // Consuming the down is what keeps the later moves coming to this listener.
        return true;
    }
}
