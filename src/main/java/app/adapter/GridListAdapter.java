/*
 * Lays out items in a three-column grid and builds a StickerLibraryViewHolder from this adapter
 * for every row; isSelectMode and listener are public state for callers to set.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.callback2.MultiCallback;

import java.util.ArrayList;
import java.util.List;

public final class GridListAdapter extends BaseAdapter2 {
    public final List items;
    public boolean isSelectMode = false;
    public MultiCallback listener;

    public GridListAdapter(Context context, ArrayList de_list) {
        super(context);
        // The given list itself is kept, not a copy, so later changes to it appear after a notify.
        items = de_list;
    }
    @Override
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The grid has three columns, each with a span of one.
        return new GridLayoutManager(context, 3);
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerLibraryViewHolder(this);
    }
}
