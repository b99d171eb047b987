/*
 * Click handler that closes the card-detail popup it was built with; CardDetailPopup attaches it
 * to the close button in onCreate.
 */
package com.example.nn20.xpopup;

import android.view.View;

public final class CardDetailCloseListener implements View.OnClickListener {

    public final CardDetailPopup popup;

    public CardDetailCloseListener(CardDetailPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        CardDetailPopup popup = this.popup;
        popup.dismiss();
    }
}
