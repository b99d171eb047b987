/*
 * Adapter for the backpack product list that creates a ProductViewHolder for every row. listener
 * is a public callback field for the owner to assign.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.callback2.MultiCallback;

public final class ProductAdapter extends BaseAdapter2 {
    public MultiCallback listener;

    public ProductAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProductViewHolder(this);
    }
}
