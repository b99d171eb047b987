package app.ui.listeners;

/**
 * A sticker shown in a list whose adapter is a StickerItemHandler; the item that
 * ActionClickListener and ActionLongClickListener (action 0) hand to that adapter.
 */
public interface StickerItem {
}
