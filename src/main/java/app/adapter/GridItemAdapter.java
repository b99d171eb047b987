/*
 * Shows its rows in a three-column grid, each row a CoverCollectHolder built against this adapter;
 * showCheck starts false.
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

public final class GridItemAdapter extends BaseAdapter2 {

    public final List items;
    public boolean showCheck = false;
    public MultiCallback dataSource;

    public GridItemAdapter(Context context, ArrayList arrayList) {
        super(context);
        // The adapter keeps the caller's list object itself, so changes the caller makes to it are
        // visible through items.
        this.items = arrayList;
    }

    @Override
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CoverCollectHolder(this);
    }
    
}
