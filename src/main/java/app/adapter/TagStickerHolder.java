/*
 * One holder class for four row kinds, fixed by which constructor is used and stored in type. Kind
 * 0 is a text tag on item_artwork_tag and kind 2 a text tag on item_nemo_tag. Kinds 1 and 3 are
 * sticker images on item_sticker, for CoverAdapter2 and MultiTypeAdapter respectively. bind
 * switches on type and reads the adapter item as either a String or a Sticker, so the adapter's
 * data must match the kind.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseAdapter2;
import app.callback2.ErrorLogger;

import com.bumptech.glide.Glide;
import com.example.nn20.model.Sticker;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class TagStickerHolder extends app.recycler.BaseViewHolder {
    /**
     * The tag TextView for kinds 0 and 2, or the whole row as an ImageView for kinds 1 and 3; bind
     * casts it back according to type.
     */
    public final View view;
    /**
     * Adapter the row reads from, held as BaseAdapter2 so both adapter classes fit.
     */
    public final BaseAdapter2 outer;
    public final int type;

    public TagStickerHolder(MultiTypeAdapter multiTypeAdapter) {
        super(multiTypeAdapter, R.layout.item_artwork_tag);
        this.type = 0;
        this.outer = multiTypeAdapter;
        this.view = (TextView) itemView.findViewById(R.id.tv_tags);
    }

    public TagStickerHolder(CoverAdapter2 coverAdapter) {
        super(coverAdapter, R.layout.item_sticker);
        this.type = 1;
        this.outer = coverAdapter;
        this.view = (ImageView) itemView;
    }

    /**
     * The byte and char parameters only choose the overload; their values are never read.
     */
    public TagStickerHolder(MultiTypeAdapter multiTypeAdapter, byte b) {
        super(multiTypeAdapter, R.layout.item_nemo_tag);
        this.type = 2;
        this.outer = multiTypeAdapter;
        this.view = (TextView) itemView.findViewById(R.id.tv_tags);
    }

    public TagStickerHolder(MultiTypeAdapter multiTypeAdapter, char c) {
        super(multiTypeAdapter, R.layout.item_sticker);
        this.type = 3;
        this.outer = multiTypeAdapter;
        this.view = (ImageView) itemView;
    }

    @Override
    public final void bind(int position) {
        switch (this.type) {
            case 0: {
                StringBuilder builder = new StringBuilder("\u52a0\u8f7d\u7684\u6807\u7b7e\u5185\u5bb9\uff1a");
                BaseAdapter2 adapter = (MultiTypeAdapter) this.outer;
                // The tag text is logged through ErrorLogger with a fixed prefix, then the same
                // item is shown in the TextView.
                ErrorLogger.appendAndLog(builder, (String) adapter.getItem(position));
                ((TextView) this.view).setText((CharSequence) adapter.getItem(position));
                return;
            }
            case 1: {
                ImageView imageView = (ImageView) this.view;
                CoverAdapter2 adapter = (CoverAdapter2) this.outer;
                Sticker sticker = (Sticker) adapter.getItem(position);
                // Local stickers load from their resource id; all others load from their preview
                // URL.
                if (sticker.getLocal()) {
                    Glide.with(adapter.context).load(Integer.valueOf(sticker.getLocalId())).into(imageView);
                } else {
                    Glide.with(adapter.context).load(sticker.getPreviewUrl()).into(imageView);
                }
                // Selected stickers and the sticker at the current position are highlighted
                if (!sticker.getSelect() && position != adapter.selectedPosition) {
                    // Only a sticker that is neither selected nor at selectedPosition gets the
                    // plain background. For example, with selectedPosition 2, row 2 is highlighted
                    // even when its sticker is unselected.
                    imageView.setBackgroundResource(R.drawable.bg_sticker_list);
                } else {
                    imageView.setBackgroundResource(R.drawable.bg_sticker_5e59f7_list);
                }
                return;
            }
            case 2: {
                StringBuilder builder = new StringBuilder("\u52a0\u8f7d\u7684\u6807\u7b7e\u5185\u5bb9\uff1a");
                BaseAdapter2 adapter = (MultiTypeAdapter) this.outer;
                ErrorLogger.appendAndLog(builder, (String) adapter.getItem(position));
                ((TextView) this.view).setText((CharSequence) adapter.getItem(position));
                return;
            }
            // Kind 3 highlights from the sticker's select flag alone; no selected position is
            // consulted.
            default: {
                ImageView imageView = (ImageView) this.view;
                BaseAdapter2 adapter = (MultiTypeAdapter) this.outer;
                Context context = adapter.context;
                Sticker sticker = (Sticker) adapter.getItem(position);
                KLog.debug("\u5f53\u524d\u8d44\u6e90\u7c7b\u578b\uff1a" + sticker.getLocal());
                KLog.debug("\u9009\u62e9\u72b6\u6001\uff1a" + sticker.getSelect());
                if (sticker.getSelect()) {
                    imageView.setBackgroundResource(R.drawable.bg_sticker_5e59f7_list);
                } else {
                    imageView.setBackgroundResource(R.drawable.bg_sticker_list);
                }
                if (sticker.getLocal()) {
                    Glide.with(context).load(Integer.valueOf(sticker.getLocalId())).into(imageView);
                } else {
                    Glide.with(context).load(sticker.getPreviewUrl()).into(imageView);
                }
                return;
            }
        }
    }
}
