// Stand-in for XPopup's BasePopupView (com.lxj:xpopup, not served here): inflates a popup's layout and shows it in a full-screen Dialog.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * A popup: its content is the layout of getImplLayoutId(), inflated on the first show() and
 * handed to onCreate(); show() puts this view, full screen, in a translucent Dialog over the
 * activity and places the content (centred here; subclasses place it elsewhere). Touches beside
 * the content count as clicks outside; back presses and outside clicks dismiss it when the
 * PopupInfo allows. Callbacks: onCreated, beforeShow, onShow, beforeDismiss, onDismiss,
 * onBackPressed, onClickOutside, onKeyBoardStateChanged.
 */
public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public PopupInfo popupInfo = new PopupInfo();
    private View content;
    private boolean created;
    private Dialog dialog;
    private PopupAnimator animator;
    private int keyboardHeight;
    private int insetBaseline = -1;
    private final Rect frame = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = this::checkKeyboard;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout resource of the popup's content. */
    public int getImplLayoutId() {
        return 0;
    }

    /** Fixed content width / height in px; 0 uses the layout's own size. */
    public int getPopupWidth() {
        return 0;
    }

    public int getPopupHeight() {
        return 0;
    }

    /** Largest content width / height in px; 0 means the screen's. */
    public int getMaxWidth() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    /** Animation of the content on show and dismiss; null for none. */
    public PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Runs once, after the content is inflated: find the views and bind them here. */
    public void onCreate() {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }

    /** The content view built from getImplLayoutId(); subclasses may build it in code instead. */
    protected View createImplView() {
        int layout = getImplLayoutId();
        return layout == 0 ? null : LayoutInflater.from(getContext()).inflate(layout, this, false);
    }

    /** Wraps the content before it is added (a bubble frame, for example). */
    protected View wrapImplView(View implView) {
        return implView;
    }

    /** Left and top of the content inside this full-screen view. */
    protected int[] placeContent(int width, int height, int contentWidth, int contentHeight) {
        return new int[]{(width - contentWidth) / 2, (height - contentHeight) / 2};
    }

    /** Default content width limit when getMaxWidth() is 0. */
    protected int defaultMaxWidth(int width) {
        return (int) (width * 0.85f);
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::show);
            return this;
        }
        Activity activity = getActivity();
        if (isShow() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            View implView = createImplView();
            if (implView != null) {
                content = wrapImplView(implView);
                addView(content);
            }
            onCreate();
            if (callback != null) {
                callback.onCreated(this);
            }
        }
        if (callback != null) {
            callback.beforeShow(this);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            @SuppressWarnings("deprecation")
            public void onBackPressed() {
                XPopupCallback current = popupInfo.xPopupCallback;
                if (current != null && current.onBackPressed(BasePopupView.this)) {
                    return;
                }
                if (popupInfo.dismissOnBackPressed) {
                    dismiss();
                }
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | (popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : 0));
            if (popupInfo.isLightNavigationBar && Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                }
            }
        }
        Dialog shown = dialog;
        dialog.setOnDismissListener(d -> finishDismiss(shown));
        dialog.show();
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        animator = getPopupAnimator();
        if (animator != null && content != null) {
            if (animator.targetView == null) {
                animator.targetView = content;
            }
            animator.initAnimator();
            animator.animateShow();
        }
        if (popupInfo.autoOpenSoftInput) {
            openSoftInput();
        }
        onShow();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::dismiss);
            return;
        }
        if (!isShow()) {
            return;
        }
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) {
            callback.beforeDismiss(this);
        }
        if (animator != null) {
            animator.animateDismiss();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        Dialog shown = dialog;
        // The dialog is dismissed right after animateDismiss() starts, without waiting for the
        // animation, unlike XPopup, which finishes a dismiss only once the dismiss animation's
        // duration has passed.
        shown.dismiss();
        finishDismiss(shown);
    }

    private void finishDismiss(Dialog closed) {
        if (dialog != closed || closed == null) {
            return;
        }
        dialog = null;
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        keyboardHeight = 0;
        insetBaseline = -1;
        onDismiss();
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) {
            callback.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            content = null;
            created = false;
        }
    }

    private void openSoftInput() {
        EditText editText = firstEditText(this);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void checkKeyboard() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = Math.max(0, root.getHeight() - frame.bottom);
        if (insetBaseline < 0) {
            // The first layout has no keyboard: what is covered then is system bars.
            insetBaseline = covered;
            return;
        }
        int height = Math.max(0, covered - insetBaseline);
        if (height != keyboardHeight) {
            keyboardHeight = height;
            XPopupCallback callback = popupInfo.xPopupCallback;
            if (callback != null && isShow()) {
                callback.onKeyBoardStateChanged(this, height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content == null) {
            return;
        }
        int maxWidth = getMaxWidth() > 0 ? Math.min(getMaxWidth(), width) : defaultMaxWidth(width);
        int maxHeight = getMaxHeight() > 0 ? Math.min(getMaxHeight(), height) : height;
        int fixedWidth = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : getPopupWidth();
        int fixedHeight = getPopupHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        content.measure(spec(fixedWidth, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, maxWidth),
                spec(fixedHeight, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height, maxHeight));
    }

    private static int spec(int fixed, int layoutSize, int max) {
        if (fixed > 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(fixed, max), MeasureSpec.EXACTLY);
        }
        if (layoutSize >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(layoutSize, max), MeasureSpec.EXACTLY);
        }
        if (layoutSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content == null) {
            return;
        }
        int contentWidth = content.getMeasuredWidth();
        int contentHeight = content.getMeasuredHeight();
        int[] position = placeContent(right - left, bottom - top, contentWidth, contentHeight);
        content.layout(position[0], position[1], position[0] + contentWidth, position[1] + contentHeight);
    }

    private boolean outsideDown;

    /**
     * Touches the content's own views did not take: on the content they stay with the popup;
     * beside it they are clicks outside, passed on to the activity when touch-through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            outsideDown = content == null || x < content.getLeft() || x >= content.getRight()
                    || y < content.getTop() || y >= content.getBottom();
        }
        if (!outsideDown) {
            return true;
        }
        if (popupInfo.isTouchThrough) {
            passThrough(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (outsideDown) {
                    outsideDown = false;
                    XPopupCallback callback = popupInfo.xPopupCallback;
                    if (callback != null) {
                        callback.onClickOutside(this);
                    }
                    if (popupInfo.dismissOnTouchOutside) {
                        dismiss();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                outsideDown = false;
                return true;
            default:
                return true;
        }
    }

    private void passThrough(MotionEvent event) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationOnScreen(mine);
        activity.getWindow().getDecorView().getLocationOnScreen(theirs);
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(mine[0] - theirs[0], mine[1] - theirs[1]);
        activity.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
