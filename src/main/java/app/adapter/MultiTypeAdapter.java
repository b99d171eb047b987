/*
 * Adapter whose holder kind is fixed per instance by the type passed at construction; the view
 * type RecyclerView passes is ignored. Type 0 makes an artwork tag holder, 1 a nemo tag holder, 2
 * an ItemViewHolder, 3 a ChipViewHolder, and any other value a sticker TagStickerHolder.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class MultiTypeAdapter extends app.base.BaseAdapter2 {
    public MultiTypeAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public final int type;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.type) {
            case 0:
                return new TagStickerHolder(this);
            case 1:
                return new TagStickerHolder(this, (byte) 0);
            case 2:
                return new ItemViewHolder(this);
            case 3:
                return new ChipViewHolder(this);
            default:
                return new TagStickerHolder(this, '\0');
        }
    }
}
