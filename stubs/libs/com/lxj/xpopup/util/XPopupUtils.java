// Stand-in for XPopup's XPopupUtils (com.lxj:xpopup, not served here): unit conversion for popup sizes.
package com.lxj.xpopup.util;

import android.content.Context;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    /** dp to px, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
