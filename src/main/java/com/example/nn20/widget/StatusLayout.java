/*
 * Every setter calls show() first, so the layer exists before its child views are touched. show()
 * builds the layer once, makes it visible and brings it in front of the content; hide() only makes
 * it invisible. The layer is a white, full-size, centred column of spinner, icon and hint.
 */
package com.example.nn20.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A layout that lays a status layer over its content: a loading animation, or an icon and a
 * hint (a failed load), tapping which retries. The layer is built on the first show().
 * The loading animation resources are Lottie files, which no served package plays here: while
 * one is set, the layer shows a progress spinner instead.
 */
public final class StatusLayout extends FrameLayout {

    /** Told when the user asks to retry from the status layer. */
    public interface StatusLayoutListener {
        void onRetry(StatusLayout layout);
    }

    public StatusLayoutListener listener;
    /**
     * Stays null until the first show().
     */
    public View statusView;
    private ProgressBar animView;
    private ImageView iconView;
    private TextView hintView;
    private View.OnClickListener retryListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (statusView == null) {
            createStatusView();
        }
        statusView.setVisibility(VISIBLE);
        // Keeps the layer above content children added after it was built.
        statusView.bringToFront();
    }

    public void hide() {
        if (statusView != null) {
            // INVISIBLE keeps the layer in the layout, and isShowing reports false afterwards.
            statusView.setVisibility(INVISIBLE);
        }
    }

    public boolean isShowing() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    /** The loading animation; 0 shows none. */
    public void setAnimResource(int animRes) {
        show();
        // The resource is only compared with zero; any nonzero value shows the spinner and hides
        // the icon, so the two never show together.
        animView.setVisibility(animRes != 0 ? VISIBLE : GONE);
        if (animRes != 0) {
            iconView.setVisibility(GONE);
        }
    }

    public void setIcon(Drawable drawable) {
        show();
        iconView.setImageDrawable(drawable);
        // A null drawable hides the icon and leaves the spinner as it was.
        iconView.setVisibility(drawable != null ? VISIBLE : GONE);
        if (drawable != null) {
            animView.setVisibility(GONE);
        }
    }

    public void setHint(CharSequence hint) {
        show();
        hintView.setText(hint);
        // A null or empty hint hides the text line.
        hintView.setVisibility(hint == null || hint.length() == 0 ? GONE : VISIBLE);
    }

    /** Tapping the status layer calls this listener; null makes the layer ignore taps. */
    public void setOnRetryListener(View.OnClickListener retryListener) {
        show();
        this.retryListener = retryListener;
        statusView.setOnClickListener(retryListener);
        // The layer stays clickable even with a null listener, so taps still stop at it.
        statusView.setClickable(true);
    }

    private void createStatusView() {
        Context context = getContext();
        // Sizes are in dp: with density 3 the icon is 360 px square and the hint's top padding 36
        // px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setGravity(Gravity.CENTER);
        layer.setBackgroundColor(Color.WHITE);
        animView = new ProgressBar(context);
        animView.setIndeterminate(true);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        int iconSize = (int) (120 * density);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, (int) (12 * density), 0, 0);
        hintView.setVisibility(GONE);
        layer.addView(animView);
        layer.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        layer.addView(hintView);
        // The layer takes the taps while it shows, so the content under it is not touched.
        layer.setClickable(true);
        layer.setOnClickListener(retryListener);
        statusView = layer;
        // MATCH_PARENT makes the layer cover the whole layout.
        addView(layer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
