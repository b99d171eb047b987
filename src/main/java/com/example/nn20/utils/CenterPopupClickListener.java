/*
 * Forwards a click to a static confirm handler in AppBaseUtils. The stored CenterPopupView is cast
 * to whichever popup type mode selects.
 */
package com.example.nn20.utils;

import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;

public final class CenterPopupClickListener implements View.OnClickListener {
    public final int mode;
    public final CenterPopupView view;

    public CenterPopupClickListener(CenterPopupView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // mode 为 0 时目标弹窗是 CustomPopup2，否则是 NoDeviceCustomPopup
        switch (mode) {
            case 0:
                AppBaseUtils.CustomPopup2.onConfirmClick((AppBaseUtils.CustomPopup2) this.view);
                break;
            // Every mode other than 0 takes this branch. A popup whose real type doesn't match the
            // mode fails the cast with ClassCastException only when clicked.
            default:
                AppBaseUtils.NoDeviceCustomPopup.onConfirmClick((AppBaseUtils.NoDeviceCustomPopup) this.view);
                break;
        }
    }
}
