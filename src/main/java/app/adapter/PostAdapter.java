/*
 * Post list adapter that makes every row a ShopItemViewHolder. listener is a public MultiCallback
 * slot that this class never reads itself.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class PostAdapter extends app.base.BaseAdapter2 {
    public PostAdapter(Context context) {
        super(context);
    }

    public app.callback2.MultiCallback listener;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShopItemViewHolder(this);
    }
}
