/*
 * Adapter for the comment list that creates a CommentViewHolder for every view type. Its owner
 * sets activity so that click handlers can reach the detail screen.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.ArtworkDetailActivity;

import app.base.BaseAdapter2;

public final class CommentAdapter extends BaseAdapter2 {
    /**
     * Null unless assigned; while it is null, CommentClickListener ignores taps that open threads
     * or replies and taps that toggle likes.
     */
    public ArtworkDetailActivity activity;
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CommentViewHolder(this);
    }
}
