// Stand-in for TitleBar's click listener (com.hjq:titlebar, not served here): left / title / right clicks.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {
    default void onLeftClick(View view) {
    }

    default void onTitleClick(View view) {
    }

    default void onRightClick(View view) {
    }
}
