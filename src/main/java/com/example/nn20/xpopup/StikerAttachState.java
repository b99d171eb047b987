/*
 * Holds the sticker popup, its loaded sticker list and its adapter together; StikerAttachPopup
 * creates one on each onCreate and stores it in the adapter's popup field. The list is kept by
 * reference, so it reflects the add-entry inserted after construction.
 */
package com.example.nn20.xpopup;

import java.util.List;

import app.adapter.MultiTypeAdapter2;

public final class StikerAttachState {

    public final StikerAttachPopup popup;
    public final List stickers;
    public final MultiTypeAdapter2 adapter;

    public StikerAttachState(StikerAttachPopup popup, List stickers, MultiTypeAdapter2 adapter) {
        this.popup = popup;
        this.stickers = stickers;
        this.adapter = adapter;
    }
}
