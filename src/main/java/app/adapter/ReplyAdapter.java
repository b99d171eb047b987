/*
 * Adapter for the reply preview list nested inside a comment row. Every row is an
 * ArtworkReplyViewHolder, and CommentViewHolder fills it with up to three replies through setData.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;

public final class ReplyAdapter extends BaseAdapter2 {
    public ReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ArtworkReplyViewHolder(this);
    }
}
