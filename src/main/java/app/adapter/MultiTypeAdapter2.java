/*
 * The type code, fixed at construction, picks both the layout manager and the holder. Code 0 gives
 * ItemViewHolder Bluetooth rows in the base layout, 1 a six-column grid of MultiTypeHolder, and 2
 * a three-column grid of its byte-overload variant. Any other code also gets the byte variant,
 * laid out by the base layout manager.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.base.BaseAdapter2;
import app.callback2.MultiTypeHolder;

public final class MultiTypeAdapter2 extends BaseAdapter2 {
    public Object selectedIds;
    public Object popup;
    public final int type;
    public boolean enabled;

    // 原有构造 1
    public MultiTypeAdapter2(Context context, ArrayList arrayList) {
        super(context);
        this.type = 2;
        this.enabled = false;
        // The list itself, not a copy, becomes selectedIds, which StickerClickListener treats as a
        // List of sticker ids.
        this.selectedIds = arrayList;
    }

    // 原有构造 2
    public MultiTypeAdapter2(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        switch (type) {
            case 1: {
                return new GridLayoutManager(context, 6);
            }
            case 2: {
                return new GridLayoutManager(context, 3);
            }
            default: {
                return super.createLayoutManager(context);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (type) {
            case 0: {
                return new ItemViewHolder(this);
            }
            case 1: {
                return new MultiTypeHolder(this);
            }
            default: {
                return new MultiTypeHolder(this, (byte) 0);
            }
        }
    }


}
