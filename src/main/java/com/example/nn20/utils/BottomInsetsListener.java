/*
 * Sets a view's bottom margin from the window insets so the view clears the navigation bar, and
 * passes the insets on unchanged. Views whose layout params have no margins are left alone.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class BottomInsetsListener implements OnApplyWindowInsetsListener {
    public final Context context;

    public BottomInsetsListener(Context context) {
        this.context = context;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int zero = AppBaseUtils.ZERO;
        // 2 为导航栏类型
        int bottomInset = windowInsets.getInsets(2).bottom - 30;
        KLog.info("底部导航栏高度：" + bottomInset);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The margin is the inset minus 30 px. An inset of 48 px gives an 18 px margin. An
            // inset of 30 px or less gives zero or a negative value, so the margin falls back to
            // 12 dp, converted to pixels by dpToPx.
            layoutParams.bottomMargin = bottomInset <= 0 ? AppBaseUtils.dpToPx(context, 12) : bottomInset;
            view.setLayoutParams(layoutParams);
        }
        // The insets are returned unconsumed, so the rest of dispatch still sees the full values.
        return windowInsets;
    }
}
