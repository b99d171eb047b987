/*
 * Row holder for ImageSelectAdapter that shows one string choice and ticks it when it equals the
 * adapter's title. bind reads the choice through the adapter's getItem, which gives null for a
 * position outside the list; a null choice shows no text.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.guangshen.beambox.R;

import app.listener.SelectionClickListener;
import app.recycler.BaseViewHolder;

/**
 * A row of ImageSelectAdapter (the effect choices of the effect popup): the choice's name, with
 * the tick on the one the adapter's title names; a tap on the row reports the choice
 * (SelectionClickListener 2).
 */
public final class AdapterHolder extends BaseViewHolder {
    public final ImageSelectAdapter adapter;
    public final TextView nameView;
    public final ImageView checkView;

    public AdapterHolder(ImageSelectAdapter adapter) {
        super(adapter, R.layout.item_style_text);
        this.adapter = adapter;
        this.nameView = itemView.findViewById(R.id.tv_text);
        this.checkView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bind(int position) {
        String choice = (String) adapter.getItem(position);
        nameView.setText(choice);
        // A null choice never matches the title, so its tick stays hidden. GONE rather than
        // INVISIBLE frees the tick's space.
        checkView.setVisibility(choice != null && choice.equals(adapter.title) ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind, so a recycled row reports its current position
        // rather than an earlier one.
        itemView.setOnClickListener(new SelectionClickListener(this, position, 2));
    }
}
