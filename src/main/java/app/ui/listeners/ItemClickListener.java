package app.ui.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback for clicks and long clicks on list items, called with the ViewHolder and its position.
 */
public interface ItemClickListener {

    /**
     * 点击回调
     *
     * @param v        点击的View
     * @param holder   被点击的ViewHolder
     * @param position 被点击的条目位置
     */
    void onItemClick(View v, RecyclerView.ViewHolder holder, int position);

    /**
     * 长按回调
     *
     * @param v        长按的View
     * @param holder   被点击的ViewHolder
     * @param position 被长按的条目位置
     */
    boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position);
}
