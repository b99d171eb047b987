/*
 * Watches global layout changes to detect the soft keyboard on one of two screens, chosen by mode.
 * Mode 0 stores the first visible-frame height it sees in AiCreateActivity.selectedIndex as the
 * full height. It then resets the input layout's translation whenever the keyboard is judged
 * closed. Any other mode compares the root view height with the bottom of the visible frame. If
 * the keyboard is up and the interval field has focus, it scrolls MultiImageCarouselActivity to
 * that field.
 */
package app.callback2;

import android.view.View;
import android.view.ViewTreeObserver;

import com.example.nn20.activity.AiCreateActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.utils.KLog;
import base.BaseActivity;

/**
 * 键盘监听类：统一处理AiCreateActivity/MultiImageCarouselActivity的键盘弹窗逻辑
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final BaseActivity target;
    public final View view;

    /**
     * 构造函数：适配不同目标Activity
     * @param target 目标Activity（AiCreateActivity/MultiImageCarouselActivity）
     * @param contentLayout 内容布局View
     * @param mode 监听类型（0：AiCreateActivity，其他：MultiImageCarouselActivity）
     */
    public KeyboardLayoutListener(BaseActivity target, View contentLayout, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = contentLayout;
    }

    @Override
    public void onGlobalLayout() {
        switch (mode) {
            case 0: {
                // AiCreateActivity的键盘逻辑
                AiCreateActivity activity = (AiCreateActivity) target;
                android.graphics.Rect r = new android.graphics.Rect();
                view.getWindowVisibleDisplayFrame(r);

                // 首次初始化屏幕高度
                if (activity.selectedIndex == 0) {
                    activity.selectedIndex = r.height();
                }

                // 计算键盘高度（阈值0.15）
                int keyboardHeight = activity.selectedIndex - r.height();
                // The keyboard counts as open when it takes more than 15% of the baseline. For
                // example, a 2000 baseline and a 1400 visible height give 600 > 300, while a
                // 100-pixel change stays below the threshold and counts as closed.
                if (keyboardHeight > activity.selectedIndex * 0.15) {
                    // 键盘弹起
                    androidx.recyclerview.widget.AppHelpers.logNumber("软键盘弹起：", keyboardHeight);
                } else {
                    // 键盘收起，恢复布局
                    KLog.info("软键盘收起");
                    activity.inputLayout.setTranslationY(0);
                }
                break;
            }
            default:
                // MultiImageCarouselActivity的键盘逻辑
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) target;
                android.graphics.Rect r1 = new android.graphics.Rect();
                view.getWindowVisibleDisplayFrame(r1);

                int screenHeight = view.getRootView().getHeight();
                // This is the height hidden below the visible frame. For example, root 2400 and
                // visible bottom 1500 give 900, which is above the 360 threshold.
                int keyboardHeight1 = screenHeight - r1.bottom;

                // 键盘弹起且间隔输入框有焦点时滚动（阈值0.15）
                if (keyboardHeight1 > screenHeight * 0.15) {
                    if (activity.intervalEdit.hasFocus()) {
                        activity.scrollToView(activity.intervalEdit);
                    }
                }
                break;
        }
    }
}
