/*
 * Two-column grid adapter for discover posts; every view type gets a DiscoverViewHolder.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class DiscoverAdapter extends BaseAdapter2 {
    public DiscoverAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context
                                                   context) {
        // A span count of 2 puts two cards in each row.
        return new GridLayoutManager(context, 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscoverViewHolder(this);
    }

}
