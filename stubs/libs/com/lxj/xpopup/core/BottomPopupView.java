// Stand-in for XPopup's BottomPopupView (com.lxj:xpopup, not served here): a popup along the bottom edge.
package com.lxj.xpopup.core;

import android.content.Context;

/** Shows its layout at the bottom of the screen, up to the full width. */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int defaultMaxWidth(int width) {
        return width;
    }

    @Override
    protected int[] placeContent(int width, int height, int contentWidth, int contentHeight) {
        return new int[]{(width - contentWidth) / 2, height - contentHeight};
    }
}
