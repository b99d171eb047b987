// Stand-in for XPopup's XPopupCallback (com.lxj:xpopup, not served here): told about each step of a popup's life.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Every method here has an empty default. In XPopup these methods are abstract, and SimpleCallback
 * supplies the empty bodies.
 */
public interface XPopupCallback {
    /** The popup's layout has been inflated and its onCreate has run (once). */
    default void onCreated(BasePopupView popupView) {
    }

    default void beforeShow(BasePopupView popupView) {
    }

    default void onShow(BasePopupView popupView) {
    }

    default void beforeDismiss(BasePopupView popupView) {
    }

    default void onDismiss(BasePopupView popupView) {
    }

    /** Back was pressed while the popup was shown; true consumes it (the popup stays). */
    default boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    /** The soft keyboard's height changed while the popup was shown (0: hidden). */
    default void onKeyBoardStateChanged(BasePopupView popupView, int height) {
    }

    default void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {
    }

    /** A touch landed outside the popup's content. */
    default void onClickOutside(BasePopupView popupView) {
    }
}
