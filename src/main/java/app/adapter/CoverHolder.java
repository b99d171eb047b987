/*
 * Binds a cover record from CoverAdapter into an item_film_coating_library2 grid cell. It loads
 * the cover from its URL, shows either a check box or a star according to the adapter's
 * selectionMode, and picks the star drawable from the record's collect flag. The box is checked
 * when the adapter's covers list contains the cover id. An image tap dispatches action 4 through
 * ActionClickListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.List;

public final class CoverHolder extends app.recycler.BaseViewHolder {
    public final ImageView starIcon;
    public final CoverAdapter adapter;
    /**
     * URL of the last bound image; "" until the first bind.
     */
    public String imageUrl;
    public final CheckBox checkBox;
    public final ImageView imageView;

    public CoverHolder(CoverAdapter coverAdapter) {
        super(coverAdapter, R.layout.item_film_coating_library2);
        this.imageUrl = "";
        this.adapter = coverAdapter;
        this.imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        this.starIcon = (ImageView) itemView.findViewById(R.id.iv_star);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.iv_image_select_check);
        // The check box's frame hands its taps to the list's child click listener (the fragments' onChildClick).
        itemView.findViewById(R.id.fl_image_select_check).setOnClickListener(this);
    }

    @Override
    public final void bind(int position) {
        CoverAdapter coverAdapter = this.adapter;
        List list = coverAdapter.covers;
        // There is no null check, so every bound position must hold a CoverListResponse record.
        CoverListResponse.DataDTO.RecordsDTO dto = (CoverListResponse.DataDTO.RecordsDTO) coverAdapter.getItem(position);
        this.imageUrl = dto.getImageUrl();
        Context context = coverAdapter.context;
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(this.imageUrl);
        ImageView imageView = this.imageView;
        builder.into(imageView);
        ImageView starIcon = this.starIcon;
        CheckBox checkBox = this.checkBox;
        // In selectionMode the check box is shown (View.VISIBLE, 0) and the star hidden
        // (View.GONE, 8); otherwise the reverse.
        if (coverAdapter.selectionMode) {
            checkBox.setVisibility(0);
            starIcon.setVisibility(8);
        } else {
            checkBox.setVisibility(8);
            starIcon.setVisibility(0);
        }
        KLog.debug("\u5f53\u524d\u8d34\u7eb8\u662f\u5426\u88ab\u6536\u85cf\uff1a" + dto.getCollect());
        // getCollect returns a Boolean that is unboxed here, so it must not be null. true gives
        // star5 and false gives star4.
        int starRes = dto.getCollect().booleanValue() ? R.drawable.star5 : R.drawable.star4;
        Glide.with(context).asBitmap().load(Integer.valueOf(starRes)).into(starIcon);
        imageView.setOnClickListener(new app.ui.listeners.ActionClickListener(this, dto, 4));
        KLog.debug("\u9009\u4e2d\u8d44\u6e90\u5927\u5c0f\uff1a" + list);
        KLog.debug("\u5f53\u524d\u8d44\u6e90\u662f\u5426\u88ab\u9009\u4e2d\uff1a" + list.contains(dto.getCoverId())
                + "\u5f53\u524d\u8d44\u6e90id\uff1a" + dto.getCoverId());
        // Set on every bind from whether the cover id is in covers: id 7 with covers [3, 7] shows
        // checked.
        checkBox.setChecked(list.contains(dto.getCoverId()));
    }
}
