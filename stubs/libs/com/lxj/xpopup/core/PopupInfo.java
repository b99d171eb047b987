// Stand-in for XPopup's popup settings (com.lxj:xpopup, not served here): what XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean autoOpenSoftInput;
    public boolean isDestroyOnDismiss;
    public boolean isCenterHorizontal;
    public boolean isTouchThrough;
    public boolean isLightNavigationBar;
    /** Width of the content in px (0: the popup's own getPopupWidth or its content's width). */
    public int popupWidth;
    /** The view an attached popup points at. */
    public View atView;
    public XPopupCallback xPopupCallback;
}
