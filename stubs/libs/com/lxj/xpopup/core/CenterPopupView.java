// Stand-in for XPopup's CenterPopupView (com.lxj:xpopup, not served here): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;

/** Shows its layout in the middle of the screen (BasePopupView's default placement). */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
