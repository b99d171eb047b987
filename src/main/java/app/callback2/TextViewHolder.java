/*
 * RecyclerView holder around one item view; the constructor does not look up textView, so it stays
 * null until assigned.
 */
package app.callback2;

import android.view.View;
import android.widget.TextView;

/**
 *  只包含一个 TextView 的 ViewHolder。
 */
 public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
    }
}
