// Stand-in for XPopup's LoadingPopupView (com.lxj:xpopup, not served here): a centred progress indicator with a title.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

/** A dark rounded card with a spinning progress indicator and an optional title, built in code. */
public class LoadingPopupView extends CenterPopupView {
    /** Spinner: a small indicator; ProgressBar: a large one. */
    public enum Style {
        Spinner, ProgressBar
    }

    private CharSequence title;
    private Style style = Style.Spinner;
    private LinearLayout card;
    private TextView titleView;

    public LoadingPopupView(Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public LoadingPopupView setStyle(Style newStyle) {
        style = newStyle == null ? Style.Spinner : newStyle;
        if (card != null) {
            card.removeViewAt(0);
            card.addView(indicator(), 0);
        }
        return this;
    }

    @Override
    protected View createImplView() {
        float density = getResources().getDisplayMetrics().density;
        card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC222222);
        background.setCornerRadius(12 * density);
        card.setBackground(background);
        card.setMinimumWidth((int) (100 * density));
        card.addView(indicator());
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, (int) (12 * density), 0, 0);
        card.addView(titleView);
        card.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTitle(title);
        return card;
    }

    private View indicator() {
        // For Spinner, this stub uses the small platform ProgressBar. XPopup draws its own
        // LoadingView for that style.
        ProgressBar bar = new ProgressBar(getContext(), null, style == Style.Spinner
                ? android.R.attr.progressBarStyleSmall : android.R.attr.progressBarStyle);
        bar.setIndeterminate(true);
        return bar;
    }
}
