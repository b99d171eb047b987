/*
 * Feedback list adapter that makes every row a FeedbackHolder over its own data, whatever the view
 * type.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class FeedbackAdapter extends app.base.BaseAdapter2 {
    public FeedbackAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FeedbackHolder(this);
    }
}
