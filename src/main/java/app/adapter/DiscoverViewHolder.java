/*
 * Shows one discover post card with the author nickname, the title and a cover image loaded
 * through GlideUtils. A missing nickname or title is replaced by a string resource, and image
 * posts use their first file URL instead of the cover URL. The whole bind runs inside a try block,
 * so a failure logs the exception and leaves the remaining views of this row unset.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.nn20.network.model.PostingsListDataV1Response;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;

public final class DiscoverViewHolder extends BaseViewHolder {

    public final ImageView coverImage;
    public final TextView nameView;
    public final TextView titleView;
    public final DiscoverAdapter adapter;

    public DiscoverViewHolder(@NonNull DiscoverAdapter adapter) {
        super(adapter, R.layout.item_discover);
        this.adapter = adapter;
        coverImage = itemView.findViewById(R.id.iv_discover);
        nameView = itemView.findViewById(R.id.tv_name);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindData(int position) {
        try {
            PostingsListDataV1Response.DataDTO.RecordsDTO item =
                (PostingsListDataV1Response.DataDTO.RecordsDTO) adapter.getItem(position);
            String coverUrl = item.getCoverUrl();
            // A null user info throws here and ends the bind before any text is set.
            String nickname = item.getUserInfo().getNickname();
            String title = null;
            if (nickname != null) {
                nameView.setText(item.getUserInfo().getNickname());
            } else {
                nameView.setText(adapter.getString(R.string.find_string_18));
            }
            title = item.getTitle();
            if (title != null) {
                titleView.setText(item.getTitle());
            } else {
                titleView.setText(adapter.getString(R.string.find_string_17));
            }
            String type = item.getPostType();
            KLog.error("当前图片类型：" + type);
            KLog.debug("数据更新时间：" + item.getUpdateTime());
            // For type "jpg" the first entry of the file URL list replaces the cover URL, and
            // other types keep the cover URL. A null type or an empty file list throws and is
            // caught below.
            if (type.equals("jpg")) {
                coverUrl = item.getFileUrl().get(0);
            }
            KLog.error("当前封面 UI 地址：" + coverUrl);
            GlideUtils.loadImageWithQuality(adapter.context, coverUrl, coverImage, true);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error("加载数据异常：" + e);
        }
    }
}
