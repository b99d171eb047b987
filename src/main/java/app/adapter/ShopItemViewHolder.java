/*
 * Binds one shop item row for PostAdapter: an icon with a fallback image, the name with an
 * optional quantity, the price, and a buy button wired to ActionClickListener with type 10. The
 * binding matches ProductViewHolder's and adds the price field.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.MallQueryResponse;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;
import app.ui.listeners.ActionClickListener;

public final class ShopItemViewHolder extends BaseViewHolder {
    public final TextView buyButton;
    public final PostAdapter adapter;
    public final ImageView icon;
    public final TextView nameText;
    public final TextView countText;
    public ShopItemViewHolder(PostAdapter adapter) {
        super(adapter, R.layout.item_polly_shop);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.iv_shop);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        countText = (TextView) itemView.findViewById(R.id.tv_count);
        buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
    }

    @Override
    public final void bindData(final int position) {
        PostAdapter adapter = this.adapter;
        MallQueryResponse.DataDTO.RecordsDTO item = (MallQueryResponse.DataDTO.RecordsDTO) adapter.getItem(position);
        // A null or empty URL sets the fallback image directly; otherwise Glide shows the same
        // image while the load is pending or if it fails.
        if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
            Glide.with(adapter.context).load(item.getIconUrl()).placeholder(R.mipmap.icon_polly_no_data).error(R.mipmap.icon_polly_no_data).into(icon);
        } else {
            icon.setImageResource(R.mipmap.icon_polly_no_data);
        }
        String productName;
        if (item.getProductName() != null) {
            productName = item.getProductName();
        } else {
            productName = "";
        }
        Integer quantity = item.getQuantity();
        // A positive quantity adds " x" and the number; for example, 3 gives "Name x3".
        if (quantity != null && quantity.intValue() > 0) {
            nameText.setText(productName + " x" + quantity);
        } else {
            nameText.setText(productName);
        }
        // A missing price shows "0"; otherwise the price's toString is shown as it is.
        if (item.getPrice() != null) {
            countText.setText(item.getPrice().toString());
        } else {
            countText.setText("0");
        }
        // The listener receives the holder, position, item and type 10. It is rebuilt on each
        // bind, so it matches the current row.
        buyButton.setOnClickListener(new ActionClickListener(this, position, item, 10));
    }
}
