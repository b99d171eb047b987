/*
 * Adapter for the collection grid: rows are laid out four to a line, and each is built as a
 * CollectItemHolder bound to this adapter, which does all of the per-position loading.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

/**
 * @desc   :我的收藏
 */
public final class CollectAdapter extends BaseAdapter2 {

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context){
        return new GridLayoutManager(context, 4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectItemHolder(this);
    }

    public CollectAdapter(Context context) {
        super(context);
    }
}
