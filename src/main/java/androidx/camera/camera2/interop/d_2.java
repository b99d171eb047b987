package androidx.camera.camera2.interop;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CoverAdapter2;
import app.listener.ItemClickListener;

/**
 * The cover popup's list state and row listener, by kind. 16 (popup, adapter): a tapped row
 * becomes the chosen cover. 17 (stored covers, adapter): the covers shown, kept with their
 * adapter so that a delete can update both (j the list, k the adapter).
 */
public final class d_2 implements ItemClickListener {
    public final Object j;
    public final Object k;
    public final int kind;

    public d_2(Object owner, Object adapter, int kind) {
        this.j = owner;
        this.k = adapter;
        this.kind = kind;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        ((CoverAdapter2) k).selectItem(position);
    }
}
