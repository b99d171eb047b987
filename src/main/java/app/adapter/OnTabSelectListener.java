/*
 * Told the index of a newly chosen tab; StickerTabAdapter ignores the returned boolean.
 */
package app.adapter;

public interface OnTabSelectListener {
    boolean onTabSelected(int index);
}
