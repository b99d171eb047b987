/*
 * Binds one cell of the collection grid, loading a post's cover into a single ImageView, or a
 * fixed image in the eighth cell once the list holds more than eight items.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;

/**
 * @desc   : 我的收藏
 */
public final class CollectItemHolder extends BaseViewHolder {

    public final CollectAdapter adapter;

    public final ImageView imageView = itemView.findViewById(R.id.iv_image);

    public CollectItemHolder(CollectAdapter adapter) {
        super(adapter, R.layout.item_home_collect);
        this.adapter = adapter;
    }

    @Override
    public void bind(int position) {
        Context context = adapter.context;
        int itemCount = adapter.getCount();
        KLog.debug("itemCount: " + itemCount);
        KLog.debug("当前数据位置: " + position);
        // 超过8项时第8个位置显示固定图片
        if(itemCount > 8 && position == 7) {
            // With 12 items, cells 0 to 6 show covers, cell 7 shows this fixed image and cells 8
            // to 11 are hidden. With 8 items or fewer, every cell shows its cover.
            Glide.with(context)
                    .load(R.mipmap.group998)
                    .placeholder(R.drawable.image_loading_ic)
                    .error(R.drawable.image_error_ic)
                    .circleCrop()
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else if (position < 8){ //非最后一个位置加载图片
            KLog.debug("加载图片");
            CollectListResponse.DataDTO.RecordsDTO item = (CollectListResponse.DataDTO.RecordsDTO) adapter.getItem(position);

            String coverUrl = item.getCoverUrl();//图片
            // For jpg posts, the first entry of the file URL list is shown in place of coverUrl.
            if (item.getPostType().equals("jpg")) {
                coverUrl = item.getFileUrl().get(0);
            }
            GlideUtils.loadImageWithQuality(context, coverUrl, imageView,false);
            imageView.setVisibility(View.VISIBLE);
        }else {
            // Cells past the eighth are hidden, so at most eight cells are ever visible.
            imageView.setVisibility(View.GONE);
        }
    }
}
