/*
 * Four-column grid adapter for the images of a multi-image screen, with MultiTypeHolder rows and a
 * tracked selection index. PreviewClickListener reads deviceManager when selecting an image and
 * dispatcher when deleting one.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseAdapter2;
import app.callbacks.CallbackDispatcher;
import app.callback2.MultiTypeHolder;
import com.example.wifitransfer.manager.MessageCallback;

public final class MultiImageAdapter extends BaseAdapter2 {
    public int selectedIndex;
    public CallbackDispatcher dispatcher;
    public MessageCallback deviceManager;

    /**
     * Only the old and new rows are refreshed, and only when they lie in 0 to count-1; for
     * example, moving from -1 to 2 refreshes row 2 alone.
     */
    public void setSelectedIndex(int index) {
        int oldIndex = this.selectedIndex;
        this.selectedIndex = index;
        if (oldIndex >= 0 && oldIndex < getDataCount()) {
            this.notifyItemChanged(oldIndex);
        }
        if (index >= 0 && index < getDataCount()) {
            this.notifyItemChanged(index);
        }
    }

    public MultiImageAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MultiTypeHolder(this);
    }
}
