/*
 * Adapter for the follow list that creates a FollowViewHolder for each row. listener is a public
 * field that the owner can set for row callbacks.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.callback2.MultiCallback;

public final class FollowAdapter extends BaseAdapter2 {
    public MultiCallback listener;

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FollowViewHolder(this);
    }
}
