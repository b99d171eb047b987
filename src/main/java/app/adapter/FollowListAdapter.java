/*
 * Creates a FollowViewHolder2 for every row, whatever the view type; each holder reads its item
 * and its context back from this adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.callback2.MultiCallback;

public final class FollowListAdapter extends BaseAdapter2 {
    public MultiCallback listener;

    public FollowListAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FollowViewHolder2(this);
    }
}
