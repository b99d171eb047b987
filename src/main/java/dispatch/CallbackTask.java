/*
 * Turns an item click reported by position into a click on that row's own view, and ignores a null
 * recycler view.
 */
package dispatch;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.xpopup.StikerAttachPopup;

import app.adapter.MultiTypeAdapter2;
import app.listener.ItemClickListener;

/**
 * The sticker popup's row listener (kind 11): a tap on a row is handed to the row's own view, whose
 * listeners (select, delete, add) do the work.
 */
public final class CallbackTask implements ItemClickListener {
    public final StikerAttachPopup popup;
    public final MultiTypeAdapter2 adapter;
    public final int kind;

    public CallbackTask(StikerAttachPopup popup, MultiTypeAdapter2 adapter, int kind) {
        this.popup = popup;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return;
        }
        // This returns null when no row is laid out at that position, such as one scrolled off
        // screen, and the tap is then dropped. Otherwise performClick runs the view's own click
        // listener.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.performClick();
        }
    }
}
