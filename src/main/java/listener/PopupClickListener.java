/*
 * Dismisses the given popup whatever the kind. Every path through the switch ends in dismiss, so
 * any kind value closes it, not only 0 and 1.
 */
package listener;

import android.view.View;

import com.example.nn20.xpopup.ImageTransferFunctionPopup;

/**
 * The image-transfer instructions popup's buttons: kind 0 the close icon, kind 1 "got it"; either
 * closes the popup (whether it shows again is the checkbox's business).
 */
public final class PopupClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; a click acts on this popup only.
     */
    public final ImageTransferFunctionPopup popup;
    public final int kind;

    public PopupClickListener(ImageTransferFunctionPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                popup.dismiss();
                break;
            default:
                popup.dismiss();
                break;
        }
    }
}
