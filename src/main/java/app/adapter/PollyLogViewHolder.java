/*
 * Binds one diary log entry into an item_polly_log row with the creation time, the action
 * description and an icon chosen from the action string. Glide loads the icon, a drawable
 * resource, into the image view. The holder reads items from a ShopBackpackAdapter, and any
 * exception during binding is logged without being rethrown.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.TodayDiaryResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;

public final class PollyLogViewHolder extends BaseViewHolder {
    public final ImageView imageView;
    public final TextView timeView;
    public final TextView titleView;
    public final ShopBackpackAdapter adapter;

    public PollyLogViewHolder(@NonNull ShopBackpackAdapter adapter) {
        super(adapter, R.layout.item_polly_log);
        this.adapter = adapter;
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindData(int position) {
        try {
            TodayDiaryResponse.DataDTO.TodayDiarysDTO todayDiarysDTO =
                (TodayDiaryResponse.DataDTO.TodayDiarysDTO) this.adapter.getItem(position);
            // The time is shown as the raw createTime string, with no formatting.
            this.timeView.setText(todayDiarysDTO.getCreateTime());
            this.titleView.setText(todayDiarysDTO.getActionDesc());
            KLog.debug("操作类型：" + todayDiarysDTO.getAction());
            int res;
            // A null action makes the switch throw, so the icon is skipped and the catch logs the
            // exception.
            String action = todayDiarysDTO.getAction();
            // The switch compares String.hashCode values and then confirms each with equals, since
            // different strings can share a hash. The case numbers are the hashes of "eat",
            // "spin", "sun" and "play". Any other action, or a hash match whose text differs, gets
            // the first icon.
            switch (action.hashCode()) {
                case 100184: // "eat".hashCode()
                    if (action.equals("eat")) {
                        res = R.mipmap.icon_polly_log_1;
                        KLog.debug("加载 - 喂食");
                    } else {
                        res = R.mipmap.icon_polly_log_1;
                        KLog.debug("加载 - 默认");
                    }
                    break;
                case 3536962: // "spin".hashCode()
                    if (action.equals("spin")) {
                        res = R.mipmap.icon_polly_log_2;
                        KLog.debug("加载 - 晃动");
                    } else {
                        res = R.mipmap.icon_polly_log_1;
                        KLog.debug("加载 - 默认");
                    }
                    break;
                case 114252:
                    if (action.equals("sun")) {
                        res = R.mipmap.icon_polly_log_3;
                        KLog.debug("加载 - 阳光");
                    } else {
                        res = R.mipmap.icon_polly_log_1;
                        KLog.debug("加载 - 默认");
                    }
                    break;
                case 3443508: // "play".hashCode()
                    if (action.equals("play")) {
                        res = R.mipmap.icon_polly_log_4;
                        KLog.debug("加载 - 触摸");
                    } else {
                        res = R.mipmap.icon_polly_log_1;
                        KLog.debug("加载 - 默认");
                    }
                    break;
                default:
                    res = R.mipmap.icon_polly_log_1;
                    KLog.debug("加载 - 默认");
            }
            // Glide's into replaces any request still pending on this recycled image view.
            Glide.with(adapter.context).load(res).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error("加载数据异常：" + e);
        }
    }

}
