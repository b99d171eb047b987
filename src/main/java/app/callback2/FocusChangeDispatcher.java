/*
 * Routes focus changes to one of four reactions picked by kind, casting the shared target to the
 * type that kind expects, so a mismatched target throws ClassCastException. Kind 0 and the default
 * kind react to both gaining and losing focus, kind 1 only to gaining it, and kind 2 ignores the
 * flag.
 */
package app.callback2;

import android.view.View;

import app.click.AccessibilityHolder;
import app.click.PopupController;
import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.guangshen.beambox.R;

/**
 * Focus change listener whose behaviour is selected by {@link #kind}.
 */
public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Object target = this.target;
        switch (kind) {
            case 0: {
                DanmakuUploadActivity activity = (DanmakuUploadActivity) target;
                // The input background swaps between focused and normal drawables, so it always
                // mirrors the current focus.
                activity.inputContainer.setBackgroundResource(hasFocus ? R.drawable.bg_danmaku_text_input_focused : R.drawable.bg_danmaku_text_input_normal);
                break;
            }
            case 1: {
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) target;
                if (hasFocus) {
                    // 聚焦后延迟 200ms 执行
                    activity.intervalEdit.postDelayed(new ActivityRunnable(activity, 1), 200);
                }
                break;
            }
            case 2: {
                PopupController controller = (PopupController) target;
                // Re-applies whatever state the controller currently reports, on both gaining and
                // losing focus.
                controller.applyState(controller.currentState());
                break;
            }
            default: {
                AccessibilityHolder holder = (AccessibilityHolder) target;
                holder.focused = hasFocus;
                holder.refresh();
                // Losing focus also deactivates the holder and collapses it; gaining focus leaves
                // both as they were.
                if (!hasFocus) {
                    holder.setActive(false);
                    holder.expanded = false;
                }
                break;
            }
        }
    }
}
