/*
 * Comment list adapter that makes every row a CommentHolder, whatever the view type. activity is a
 * public CommentDetailActivity slot that this class never reads itself.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.CommentDetailActivity;

public final class CommentAdapter2 extends app.base.BaseAdapter2 {
    public CommentAdapter2(Context context) {
        super(context);
    }

    public CommentDetailActivity activity;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CommentHolder(this);
    }
}
