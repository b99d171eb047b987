/*
 * Binds one cell of GridListAdapter's sticker-library grid from a CollectStikerListResponse
 * record. The constructor inflates item_sticker_library2 and sends taps on the check-box frame to
 * the holder itself. bind(i) loads the cover and a fixed star with Glide, and shows either the
 * check box or the star according to isSelectMode. It also sets a cover listener carrying the
 * record and ticks the box when the adapter's items list holds the record's stikerId.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.ui.listeners.ActionClickListener;
import app.recycler.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import java.util.List;

public final class StickerLibraryViewHolder extends BaseViewHolder {

    /**
     * Holds the URL of the record bound last; it starts empty and is replaced on every bind.
     */
    public String imageUrl = "";
    public final ImageView coverView;
    public final ImageView starView;
    public final CheckBox checkBox;
    public final GridListAdapter adapter;

    public StickerLibraryViewHolder(GridListAdapter gridListAdapter) {
        super(gridListAdapter, R.layout.item_sticker_library2);
        this.adapter = gridListAdapter;

        coverView = itemView.findViewById(R.id.iv_image);
        starView = itemView.findViewById(R.id.iv_star);
        checkBox = itemView.findViewById(R.id.iv_image_select_check);
        // The check box's frame hands its taps to the list's child click listener (the fragments' onChildClick).
        itemView.findViewById(R.id.fl_image_select_check).setOnClickListener(this);
    }
@Override
    public void bind(int i) {
        // 获取数据
        GridListAdapter gridListAdapter = adapter;
        List selectedResList = gridListAdapter.items;
        CollectStikerListResponse.DataDTO.RecordsDTO record = (CollectStikerListResponse.DataDTO.RecordsDTO) gridListAdapter.getItem(i);

        imageUrl = record.getImageUrl();

        // 加载图片
        Context context = gridListAdapter.context;

        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(this.coverView);

        boolean isSelectMode = gridListAdapter.isSelectMode;
        // The mode is read at bind time, so a change shows only after the cells are rebound.
        if (isSelectMode) {
            this.checkBox.setVisibility(View.VISIBLE);
            this.starView.setVisibility(View.GONE);
        } else {
            this.checkBox.setVisibility(View.GONE);
            this.starView.setVisibility(View.VISIBLE);
        }

        // 加载星星图标
        Glide.with(context)
                .asBitmap()
                .load(Integer.valueOf(R.drawable.star5))
                .into(this.starView);


        // 设置点击监听
        coverView.setOnClickListener(new ActionClickListener(this, record,13));


        KLog.d("选中资源大小：" + selectedResList);
        KLog.d("当前资源是否被选中：" + selectedResList.contains(record.getStikerId()) + "当前资源id：" + record.getStikerId());
        // items is searched for getStikerId() through equals, so it must hold ids of the same
        // type; the box reflects the list only as of this bind.
        this.checkBox.setChecked(selectedResList.contains(record.getStikerId())); // 更新勾选状态
    }
}
