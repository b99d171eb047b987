/*
 * Binds one of two row layouts, chosen by the constructor that built the holder: a tag chip for
 * TagAdapter (type 0) or a daily sign-in cell for MultiTypeAdapter (type 1). The constructor
 * stores the adapter and finds the three views. bindData then switches on type, casts container
 * and adapter back to the concrete kinds that constructor used, reads the item at the position,
 * and sets text, colors, background and icon. A chip's look depends on the item's enabled flag and
 * on the adapter's selectedPosition, so the adapter must notify the affected rows when the
 * selection changes, or the old styles stay on screen.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.model.SignDayItem;
import com.guangshen.beambox.R;

import app.base.BaseAdapter2;
import app.recycler.BaseViewHolder;
import compat.ColorUtils;
import compat.DrawableUtils;

public final class ChipViewHolder extends BaseViewHolder {
    /**
     * Fixed by the constructor. bindData relies on it to know which casts of container and adapter
     * are valid: 0 goes with TagAdapter and 1 with MultiTypeAdapter.
     */
    public final int type;
    public final BaseAdapter2 adapter;
    /**
     * Typed as View because it holds the chip's root LinearLayout in type 0 and the reward
     * TextView in type 1.
     */
    public final View container;
    public final ImageView icon;
    public final TextView label;

    public ChipViewHolder(TagAdapter adapter) {
        super(adapter, R.layout.item_discover_tag_chip);
        this.type = 0;
        this.adapter = adapter;
        // In the chip layout, the root view is the container whose background changes with state.
        this.container = (LinearLayout) itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.iv_refresh);
        this.label = (TextView) itemView.findViewById(R.id.tv_tag);
    }

    public ChipViewHolder(MultiTypeAdapter adapter) {
        super(adapter, R.layout.item_sign_day);
        this.type = 1;
        this.adapter = adapter;
        this.label = (TextView) itemView.findViewById(R.id.tv_day_label);
        // Here container is the reward text, so bindData casts it back to TextView.
        this.container = (TextView) itemView.findViewById(R.id.tv_reward);
        this.icon = (ImageView) itemView.findViewById(R.id.iv_bg);
    }

    @Override
    public final void bindData(int pos) {
        int iconRes;
        TextView textView;
        // Default visibility for the icon when the item is not enabled; only the type 0 branch
        // uses it.
        int visibility = View.GONE;
        int labelColor = 0;
        switch (this.type) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) this.container;
                TagAdapter tagAdapter = (TagAdapter) this.adapter;
                Context context = tagAdapter.context;
                ItemConfig item = (ItemConfig) tagAdapter.getItem(pos);
                // A null item leaves the previous binding in place, because a recycled view keeps
                // its old text and colors.
                if (item != null) {
                    boolean enabled = item.enabled;
                    // An enabled item never gets the selected style, even at the selected
                    // position. For example, with selectedPosition 2 and an enabled item at 2, the
                    // chip still gets the refresh style.
                    boolean selected = !enabled && tagAdapter.selectedPosition == pos;
                    this.label.setText(item.model.name);
                    ImageView imageView = this.icon;
                    if (enabled) {
                        visibility = View.VISIBLE;
                    }
                    imageView.setVisibility(visibility);
                    // There are three mutually exclusive styles: enabled, selected and normal.
                    // Each one sets both the background and the text color, so a recycled chip
                    // fully overwrites its earlier look.
                    if (enabled) {
                        linearLayout.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_discover_tag_refresh));
                        this.label.setTextColor(Color.parseColor("#6B4CFF"));
                    } else if (selected) {
                        linearLayout.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_discover_tag_selected));
                        this.label.setTextColor(Color.WHITE);
                    } else {
                        linearLayout.setBackground(DrawableUtils.getDrawable(context, R.drawable.bg_discover_tag_normal));
                        this.label.setTextColor(Color.parseColor("#4D3D8F"));
                    }
                }
                break;
            case 1:
                TextView textView2 = (TextView) this.container;
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) this.adapter;
                Context context2 = multiTypeAdapter.context;
                SignDayItem signDayItem = (SignDayItem) multiTypeAdapter.getItem(pos);
                String status = signDayItem.getStatus();
                // A signed day shows a fixed label. Any other day formats its day number into a
                // string resource; for example, day 3 fills the placeholder with 3.
                if ("signed".equals(status)) {
                    this.label.setText(multiTypeAdapter.getString(R.string.pets_string_103));
                } else {
                    this.label.setText(String.format(multiTypeAdapter.getString(R.string.pets_string_104), Integer.valueOf(signDayItem.getDay())));
                }
                // The reward gets a leading plus sign; for example, a reward of 10 shows as "+10".
                textView2.setText("+" + signDayItem.getReward());
                String statusIconUrl = signDayItem.getStatusIconUrl();
                // With an empty URL no load starts, so the icon keeps whatever image it showed
                // before.
                if (!TextUtils.isEmpty(statusIconUrl)) {
                    Glide.with(context2).load(statusIconUrl).placeholder(R.drawable.bg_polly_work_day_inactive).error(R.drawable.bg_polly_work_day_inactive).into(this.icon);
                }
                String status2 = signDayItem.getStatus();
                // Maps the status string to an index for the color switch below. An unknown status
                // gives -1, which matches no case and leaves both text colors as they were.
                switch (status2) {
                    case "locked":
                        iconRes = 0;
                        break;
                    case "signed":
                        iconRes = 1;
                        break;
                    case "current":
                        iconRes = 2;
                        break;
                    default:
                        iconRes = -1;
                        break;
                }
                switch (iconRes) {
                    case 0:
                        textView = this.label;
                        labelColor = ColorUtils.getColor(context2, R.color.color_7D7D7D);
                        textView.setTextColor(labelColor);
                        textView2.setTextColor(ColorUtils.getColor(context2, R.color.color_7D7D7D));
                        break;
                    case 1:
                        textView = this.label;
                        labelColor = ColorUtils.getColor(context2, R.color.color_9FD641);
                        textView.setTextColor(labelColor);
                        textView2.setTextColor(ColorUtils.getColor(context2, R.color.color_9FD641));
                        break;
                    // The current day pairs a dark label with white reward text; in the other two
                    // states the label and the reward share one color.
                    case 2:
                        textView = this.label;
                        labelColor = ColorUtils.getColor(context2, R.color.color_282828);
                        textView.setTextColor(labelColor);
                        textView2.setTextColor(ColorUtils.getColor(context2, R.color.white));
                        break;
                }
                break;
        }
    }
}
