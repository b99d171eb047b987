// Stand-in for TitleBar's style interface (com.hjq:titlebar, not served here): the look every TitleBar starts with.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Defaults for new TitleBars, set once with TitleBar.setDefaultStyle; override what differs. */
public interface ITitleBarStyle {
    default Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    /** Bar height in px. */
    default int getTitleBarHeight(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** The left (back) icon; null for none. */
    default Drawable getBackButtonDrawable(Context context) {
        return null;
    }

    default int getTitleColor(Context context) {
        return 0xFF222222;
    }

    default int getLeftTitleColor(Context context) {
        return 0xFF666666;
    }

    default int getRightTitleColor(Context context) {
        return 0xFF666666;
    }

    /** Text sizes in sp. */
    default float getTitleSize(Context context) {
        return 17;
    }

    default float getChildTitleSize(Context context) {
        return 14;
    }

    /** Horizontal padding of the left and right items, in px. */
    default int getChildHorizontalPadding(Context context) {
        return (int) (12 * context.getResources().getDisplayMetrics().density);
    }
}
