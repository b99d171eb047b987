/*
 * Binds one row of the creation list: a thumbnail loaded as a bitmap, a date label, and a check
 * box that appears only while the adapter is in select mode. The checked state comes from the
 * adapter's selectedIds, matched against each record's aiCreationId, and taps and long presses are
 * handed to separate listener objects.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.MyCreationListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.List;

import app.ui.listeners.ActionClickListener;
import app.recycler.BaseViewHolder;

/**
 * @desc   : 我的创作列表项
 */
public final class MyCreationPresenter extends BaseViewHolder {
    // 照片列表中正在显示的时间
    public String lastDate = "";
    public final MyCreationHolder adapter;

    public final ImageView imageView = itemView.findViewById(R.id.iv_image_select_image);
    public final CheckBox checkBox = itemView.findViewById(R.id.iv_image_select_check);
    public final TextView timeView = itemView.findViewById(R.id.tv_time);

    public MyCreationPresenter(MyCreationHolder adapter) {
        super(adapter, R.layout.image_select_item);
        this.adapter = adapter;
    }

    @Override
    public void bind(int position) {
        MyCreationHolder holder = this.adapter;
        List selectedItems = holder.selectedIds;
        MyCreationListResponse.DataDTO.RecordsDTO item = (MyCreationListResponse.DataDTO.RecordsDTO) holder.getItem(position);

        Glide.with(holder.context)
                .asBitmap()
                .load(item.getUrl())
                .into(imageView);
        if (holder.selectMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // 设置日期
        String currentTime = item.getCreateTime().substring(0, 10);
        KLog.debug("当前资源时间：" + currentTime);
        KLog.debug("上一个当前资源时间：" + lastDate);

        // 显示日期
        timeView.setText(currentTime);
        // The text is already set above, so this branch only records the date in lastDate. That
        // field belongs to the holder and carries over to whichever row the holder is recycled
        // into next.
        if (!lastDate.equals(currentTime)) {
            // 赋值为最新的时间
            lastDate = currentTime;
            timeView.setText(currentTime);
        }

        // Taps go to an ActionClickListener in mode 8 along with the record; long presses go to
        // SelectLongClickListener mode 0, which leaves the press unconsumed.
        imageView.setOnClickListener(new ActionClickListener(this, item, 8));
        imageView.setOnLongClickListener(new SelectLongClickListener(this, 0));

        // 已经选中资源选中状态
        KLog.debug("选中资源大小：" + selectedItems);
        KLog.debug("当前资源是否被选中：" + selectedItems.contains(item.getAiCreationId()) + "当前资源id：" + item.getAiCreationId());
        // Outside select mode the box stays hidden and keeps whatever checked state it last had.
        if (holder.selectMode) {
            checkBox.setChecked(selectedItems.contains(item.getAiCreationId()));
        }
    }
}
