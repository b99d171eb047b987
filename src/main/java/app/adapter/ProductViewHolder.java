/*
 * Binds one backpack item: an icon loaded from its URL with a fallback image, the product name
 * with an optional quantity suffix, and a button wired to ActionClickListener with the position,
 * the item and type 9.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.MallQueryResponse;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;
import app.ui.listeners.ActionClickListener;

public final class ProductViewHolder extends BaseViewHolder {
    public final TextView buyButton;
    public final ProductAdapter adapter;
    public final ImageView icon;
    public final TextView nameText;
    public ProductViewHolder(ProductAdapter adapter) {
        super(adapter, R.layout.item_polly_shop_backpack);
        this.adapter = adapter;
        icon = (ImageView) itemView.findViewById(R.id.iv_shop);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        buyButton = (TextView) itemView.findViewById(R.id.tv_buy);
    }

    @Override
    public final void bindData(final int position) {
        final ProductAdapter adapter = this.adapter;
        MallQueryResponse.DataDTO.RecordsDTO item = (MallQueryResponse.DataDTO.RecordsDTO) adapter.getItem(position);
        // A null or empty URL sets the fallback image directly. A load that is still pending or
        // has failed shows the same image.
        if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
            Glide.with(adapter.context).load(item.getIconUrl()).placeholder(R.mipmap.icon_polly_no_data).error(R.mipmap.icon_polly_no_data).into(icon);
        } else {
            icon.setImageResource(R.mipmap.icon_polly_no_data);
        }
        String productName;
        // A null product name becomes an empty string, so the row shows at most the quantity
        // suffix.
        if (item.getProductName() != null) {
            productName = item.getProductName();
        } else {
            productName = "";
        }
        Integer quantity = item.getQuantity();
        // The quantity is appended only when it is positive: for example, "Ball" with 2 gives
        // "Ball x2", while null or 0 shows the name alone.
        if (quantity != null && quantity.intValue() > 0) {
            nameText.setText(productName + " x" + quantity);
        } else {
            nameText.setText(productName);
        }
        // 设置点击事件
        buyButton.setOnClickListener(new ActionClickListener(this, position, item, 9));
    }
}
