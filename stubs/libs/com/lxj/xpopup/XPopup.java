// Stand-in for XPopup (com.lxj:xpopup, not served here): the builder that configures and creates popups.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public final class XPopup {
    private XPopup() {
    }

    /** new XPopup.Builder(context).option(...).asCustom(popup).show(). */
    public static final class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            info.dismissOnBackPressed = dismiss == null || dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            info.dismissOnTouchOutside = dismiss == null || dismiss;
            return this;
        }

        public Builder hasShadowBg(Boolean shadow) {
            info.hasShadowBg = shadow == null || shadow;
            return this;
        }

        public Builder autoOpenSoftInput(Boolean open) {
            info.autoOpenSoftInput = open != null && open;
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            info.isDestroyOnDismiss = destroy;
            return this;
        }

        public Builder isCenterHorizontal(boolean centre) {
            info.isCenterHorizontal = centre;
            return this;
        }

        public Builder isTouchThrough(boolean through) {
            info.isTouchThrough = through;
            return this;
        }

        public Builder isLightNavigationBar(boolean light) {
            info.isLightNavigationBar = light;
            return this;
        }

        public Builder popupWidth(int width) {
            info.popupWidth = width;
            return this;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            info.xPopupCallback = callback;
            return this;
        }

        /** Gives the popup this builder's settings; call show() on the result. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = copy();
            return popupView;
        }

        public LoadingPopupView asLoading(CharSequence title, LoadingPopupView.Style style) {
            LoadingPopupView loading = new LoadingPopupView(context);
            loading.setTitle(title);
            loading.setStyle(style);
            loading.popupInfo = copy();
            return loading;
        }

        private PopupInfo copy() {
            PopupInfo copy = new PopupInfo();
            copy.dismissOnBackPressed = info.dismissOnBackPressed;
            copy.dismissOnTouchOutside = info.dismissOnTouchOutside;
            copy.hasShadowBg = info.hasShadowBg;
            copy.autoOpenSoftInput = info.autoOpenSoftInput;
            copy.isDestroyOnDismiss = info.isDestroyOnDismiss;
            copy.isCenterHorizontal = info.isCenterHorizontal;
            copy.isTouchThrough = info.isTouchThrough;
            copy.isLightNavigationBar = info.isLightNavigationBar;
            copy.popupWidth = info.popupWidth;
            copy.atView = info.atView;
            copy.xPopupCallback = info.xPopupCallback;
            return copy;
        }
    }
}
