/*
 * Declares the click and long-click callbacks a sticker adapter implements, with static forwarders
 * that call them on a given handler.
 */
package app.ui.listeners;

import android.view.View;

/**
 * A sticker list adapter that reacts to taps and long presses on its items, as ActionClickListener
 * and ActionLongClickListener (action 0) deliver them.
 */
public interface StickerItemHandler {

    void onStickerClick(StickerItem item, View view);

    /** Returns whether the long press was consumed. */
    boolean onStickerLongClick(StickerItem item, View view);

    /**
     * Each static method only calls the matching instance method on handler; a null handler throws
     * NullPointerException.
     */
    static void handleClick(StickerItemHandler handler, StickerItem item, View view) {
        handler.onStickerClick(item, view);
    }

    static boolean handleLongClick(StickerItemHandler handler, StickerItem item, View view) {
        return handler.onStickerLongClick(item, view);
    }
}
