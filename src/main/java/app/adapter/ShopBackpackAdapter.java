/*
 * Adapter whose every row is a PollyLogViewHolder, whatever the view type; it adds nothing else to
 * BaseAdapter2.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class ShopBackpackAdapter extends BaseAdapter2 {
    public ShopBackpackAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PollyLogViewHolder(this);
    }
}
