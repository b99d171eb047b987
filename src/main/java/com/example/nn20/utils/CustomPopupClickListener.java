/*
 * Forwards a click to the static confirm or cancel handler of AppBaseUtils.CustomPopup for the
 * stored popup, one listener per button.
 */
package com.example.nn20.utils;

import android.view.View;

public final class CustomPopupClickListener implements View.OnClickListener {
    public final AppBaseUtils.CustomPopup popup;
    public final int mode;

    public CustomPopupClickListener(AppBaseUtils.CustomPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppBaseUtils.CustomPopup.onConfirmClick(popup);
                break;
            // Every mode other than 0, not only 1, is treated as cancel.
            default:
                AppBaseUtils.CustomPopup.onCancelClick(popup);
                break;
        }
    }
}
