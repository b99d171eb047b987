/*
 * Keeps a drag inside a scrollable view by asking its parent not to intercept whenever the view
 * can still scroll either way, and lifting that request when the gesture ends or is cancelled.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Mode 1: a multi-line text box inside a scrolling page. While the box's own text can scroll, the
 * page does not take the touch, so a drag scrolls the text; lifting the finger gives the page its
 * touches back. The touch itself still goes on to the box (false is returned).
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public TouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        // A view with nothing to scroll in either direction leaves the parent free to take the
        // drag.
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
