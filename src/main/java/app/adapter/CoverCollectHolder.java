/*
 * Binds a collected-cover record from GridItemAdapter into an item_film_coating_library2 grid
 * cell. It loads the image from its URL, shows either a check box or a star according to the
 * adapter's showCheck flag, and checks the box when the adapter's items list contains the record's
 * cover id. An image tap dispatches action 5 through ActionClickListener. Unlike CoverHolder, the
 * star here is always star5.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.nn20.network.model.CoverCollectListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.List;

public final class CoverCollectHolder extends app.recycler.BaseViewHolder {
    public final ImageView starIcon;
    public final ImageView imageView;
    public final CheckBox checkBox;
    public final GridItemAdapter adapter;
    /**
     * URL of the last bound image; "" until the first bind, then replaced on every bind.
     */
    public String imageUrl;

    public CoverCollectHolder(GridItemAdapter gridItemAdapter) {
        super(gridItemAdapter, R.layout.item_film_coating_library2);
        this.imageUrl = "";
        this.adapter = gridItemAdapter;
        this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        this.starIcon = (ImageView) itemView.findViewById(R.id.iv_star);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.iv_image_select_check);
        // The check box's frame hands its taps to the list's child click listener (the fragments' onChildClick).
        itemView.findViewById(R.id.fl_image_select_check).setOnClickListener(this);
    }

    @Override
    public final void bind(int position) {
        GridItemAdapter gridItemAdapter = this.adapter;
        List list = gridItemAdapter.items;
        // There is no null check, so every bound position must hold a CoverCollectListResponse
        // record.
        CoverCollectListResponse.DataDTO.RecordsDTO dto = (CoverCollectListResponse.DataDTO.RecordsDTO) gridItemAdapter.getItem(position);
        this.imageUrl = dto.getImageUrl();
        Context context = gridItemAdapter.context;
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(this.imageUrl);
        ImageView imageView = this.imageView;
        builder.into(imageView);
        ImageView starIcon = this.starIcon;
        CheckBox checkBox = this.checkBox;
        // When showCheck is true, the check box is shown (0 is View.VISIBLE) and the star hidden
        // (8 is View.GONE); when false, the reverse.
        if (gridItemAdapter.showCheck) {
            checkBox.setVisibility(0);
            starIcon.setVisibility(8);
        } else {
            checkBox.setVisibility(8);
            starIcon.setVisibility(0);
        }
        Glide.with(context).asBitmap().load(Integer.valueOf(R.drawable.star5)).into(starIcon);
        imageView.setOnClickListener(new app.ui.listeners.ActionClickListener(this, dto, 5));
        KLog.debug("\u9009\u4e2d\u8d44\u6e90\u5927\u5c0f\uff1a" + list);
        KLog.debug("\u5f53\u524d\u8d44\u6e90\u662f\u5426\u88ab\u9009\u4e2d\uff1a" + list.contains(dto.getCoverId())
                + "\u5f53\u524d\u8d44\u6e90id\uff1a" + dto.getCoverId());
        // The checked state comes from whether the cover id is in items: id 42 with items [42, 7]
        // shows checked. It is set on every bind, so a recycled cell never keeps its old state.
        checkBox.setChecked(list.contains(dto.getCoverId()));
    }
}
