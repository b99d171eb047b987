/*
 * Grid adapter that shows cover records three to a row in CoverHolder cells. selectionMode
 * switches the cells between check box and star, and covers is the list each cell searches for its
 * cover id to set the box's checked state.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class CoverAdapter extends app.base.BaseAdapter2 {
    public CoverAdapter(Context context, ArrayList arrayList) {
        super(context);
        this.covers = arrayList;
    }

    public app.callback2.MultiCallback listener;
    public boolean selectionMode = false;
    /**
     * The caller's list is kept as the same object, so changes the caller makes to it show up on
     * the next bind.
     */
    public final List covers;

    @Override
    public final RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CoverHolder(this);
    }
}
