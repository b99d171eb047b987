/*
 * Forwards a click to the static confirm or cancel handler of AppBaseUtils.CustomPopup3 for the
 * stored popup, with one listener per button.
 */
package com.example.nn20.utils;

import android.view.View;

public final class CustomPopup3ClickListener implements View.OnClickListener {
    public final AppBaseUtils.CustomPopup3 popup;
    public final int mode;

    public CustomPopup3ClickListener(AppBaseUtils.CustomPopup3 popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppBaseUtils.CustomPopup3.onConfirmClick(popup);
                break;
            // Every mode other than 0, not only 1, is treated as cancel.
            default:
                AppBaseUtils.CustomPopup3.onCancelClick(popup);
                break;
        }
    }
}
