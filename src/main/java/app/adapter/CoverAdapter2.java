/*
 * Keeps Sticker covers in a horizontal strip and tracks the chosen one by its position. selectItem
 * moves the choice and redraws only the rows it touches. clearSelection resets the position to -1
 * and redraws every row. Each TagStickerHolder is given this adapter, so the chosen position it
 * needs is read from here.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.model.Sticker;

import app.base.BaseAdapter2;

/**
 * The cover (film coating) strip of the editing screens: a horizontal row of Sticker items, one
 * of which can be the chosen one. TagStickerHolder draws each cover and highlights the chosen one
 * (and any item whose select flag is set).
 */
public final class CoverAdapter2 extends BaseAdapter2 {
    /** The chosen cover's position, or -1 when none is chosen. */
    public int selectedPosition = -1;
    /** In the cover popup: whether the list is in delete mode. */
    public boolean enabled;
    /** In the cover popup: the popup's list state (the stored covers and this adapter). */
    public Object http;

    public CoverAdapter2(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The horizontal LinearLayoutManager replaces the base adapter's vertical default. It is
        // used only when the RecyclerView has no layout manager yet.
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagStickerHolder(this);
    }

    /** The cover at position, or null when there is none. */
    public Sticker findItem(int position) {
        return (Sticker) getItem(position);
    }

    /**
     * Makes the cover at position the chosen one and redraws the old and the new row.
     *
     * @return the chosen cover, or null (and nothing changes) when there is none at position
     */
    public Sticker selectItem(int position) {
        Sticker sticker = findItem(position);
        if (sticker == null) {
            return null;
        }
        // The old position is saved before it is overwritten, so that row can be redrawn without
        // its highlight.
        int previous = selectedPosition;
        selectedPosition = position;
        // The old row is redrawn only when it is a real row that still exists and differs from the
        // new one. For example, a previous value of -1, or one past a shortened list, is skipped.
        // Reselecting row 3 redraws row 3 once.
        if (previous >= 0 && previous < getDataCount() && previous != position) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
        return sticker;
    }

    /** Forgets the chosen cover and redraws. */
    public void clearSelection() {
        selectedPosition = -1;
        // The old position is no longer known after the reset, so the whole list is redrawn.
        notifyDataSetChanged();
    }
}
