/*
 * Forwards a click to the static confirm or cancel handler of AppBaseUtils.CustomPopup6 for the
 * stored popup, one listener instance per button.
 */
package com.example.nn20.utils;

import android.view.View;

public final class CustomPopup6ClickListener implements View.OnClickListener {
    public final AppBaseUtils.CustomPopup6 popup;
    
    public final int mode;

    public CustomPopup6ClickListener(AppBaseUtils.CustomPopup6 popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppBaseUtils.CustomPopup6.onConfirmClick(popup);
                break;
            // Any mode other than 0, not only 1, is treated as cancel.
            default:
                AppBaseUtils.CustomPopup6.onCancelClick(popup);
                break;
        }
    }
}
