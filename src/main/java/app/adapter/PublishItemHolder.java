/*
 * Binds a collected post into a two-column card with a cover image, author name, title, media-type
 * badges and a selection checkbox. The constructor sizes the card once from the parent's width.
 * bind reads the record and the selection state from the owning ItemSelectionState by position.
 * Clicks on the cover go to SelectionClickListener with this holder, the position and action 1.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;
import app.listener.SelectionClickListener;

public final class PublishItemHolder extends BaseViewHolder {
    public final ImageView coverImage;
    public final ImageView typeIcon;
    public final ImageView mp4Icon;
    public final ImageView checkIcon;
    public final TextView nameText;
    public final TextView titleText;
    /**
     * Records whether this row's position was in the adapter's selected set at the last bind; it
     * is false outside select mode.
     */
    public boolean checked;
    public final ItemSelectionState adapter;
    public PublishItemHolder(ItemSelectionState adapter, ViewGroup viewGroup) {
        super(adapter, R.layout.item_publish);
        this.adapter = adapter;
        Context context = adapter.context;
        checked = false;

        coverImage = itemView.findViewById(R.id.iv_discover);
        typeIcon = itemView.findViewById(R.id.iv_image_type);
        mp4Icon = itemView.findViewById(R.id.iv_image_mp4);
        checkIcon = itemView.findViewById(R.id.iv_check);
        nameText = itemView.findViewById(R.id.tv_name);
        titleText = itemView.findViewById(R.id.tv_title);
        int availableWidth, totalSpacing, finalItemWidth;
        int screenWidth;
        // Sizing is skipped when there is no parent or the inflated view has no layout params,
        // which leaves the layout's own size.
        if (viewGroup != null) {
            // 从 itemView 的 LayoutParams 中获取预设宽度（如果代码中预设了的话）
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                // 获取 RecyclerView（Parent）的可用宽度
                screenWidth = viewGroup.getWidth();

                // 如果 RecyclerView 还没测量出来（比如刚初始化），使用屏幕宽度
                if (screenWidth <= 0) {
                    // A parent that has not been measured reports 0, so the display width is used
                    // instead.
                    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                }

                // Card width for two columns is the parent width, minus 8dp padding on each side,
                // minus one 12dp gap, halved. For example, 1080px at density 3 gives (1080 - 48 -
                // 36) / 2 = 498px.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f); // 8dp
                int spanGap = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f); // 12dp
                availableWidth = screenWidth - (padding * 2);
                totalSpacing = spanGap; // 2列有1个间距
                finalItemWidth = (availableWidth - totalSpacing) / 2;
                androidx.recyclerview.widget.AppHelpers.logNumber("计算后的 Item 宽度：", finalItemWidth);
                params.width = finalItemWidth;
                itemView.setLayoutParams(params);

                ViewGroup.LayoutParams params2 = coverImage.getLayoutParams();
                if (params2 != null) {
                    params2.width = finalItemWidth;
                    params2.height = finalItemWidth; // 通常卡片是正方形或者固定比例
                    coverImage.setLayoutParams(params2);
                }
            }
        }

    }
    @Override
    public final void bind(int i) {
        ItemSelectionState adapter = this.adapter;
        ImageView icon = coverImage;
        ImageView mp4Icon = this.mp4Icon;
        ImageView type = typeIcon;
        // Any exception, such as missing user info or an empty file list, is caught and logged,
        // and the row keeps whatever was set before the failure.
        try {
            CollectListResponse.DataDTO.RecordsDTO record = (CollectListResponse.DataDTO.RecordsDTO) adapter.getItem(i);
            String coverUrl = record.getCoverUrl();
            String nickname = record.getUserInfo().getNickname();
            // An empty nickname shows the find_string_18 fallback text.
            if (!nickname.isEmpty()) {
                nameText.setText(nickname);
            } else {
                String nullUserName = adapter.getString(R.string.find_string_18);
                nameText.setText(nullUserName);
            }
            String title = record.getTitle();
            // A null title shows the find_string_17 fallback, while an empty title is shown as it
            // is.
            if (title != null) {
                titleText.setText(record.getTitle());
            } else {
                String nullTitle = adapter.getString(R.string.find_string_17);
                titleText.setText(nullTitle);
            }
            //获取图片类型
            String postType = record.getPostType();
            KLog.debug("当前图片类型：" + postType);
            // For "jpg" posts the first file URL replaces the cover URL. This match is
            // case-sensitive, while the badge switch below lowercases the type.
            if (postType.equals("jpg")) {
                coverUrl = (String) record.getFileUrl().get(0);
            }
            KLog.debug("当前封面UI地址：" + coverUrl);
            GlideUtils.loadImageWithQuality(adapter.context, coverUrl, icon, false);
            icon.setOnClickListener(new SelectionClickListener(this, i, 1));
            // Both badges are hidden first so recycled holders start clean. "mp4" shows typeIcon,
            // "gif" shows mp4Icon, and other types show neither.
            type.setVisibility(View.GONE);
            mp4Icon.setVisibility(View.GONE);
            switch (record.getPostType().toLowerCase()) {
                case "mp4":
                    type.setVisibility(View.VISIBLE);
                    break;
                case "gif":
                    mp4Icon.setVisibility(View.VISIBLE);
                    break;
            }
            ImageView mark = checkIcon;
            // In select mode the box shows whether this row's position is picked.
            if (adapter.selectMode) {
                checked = adapter.selectedPositions.contains(i);
                mark.setImageResource(checked ? R.mipmap.icon_checkbox_checked2 : R.mipmap.icon_checkbox_unchecked2);
                mark.setVisibility(View.VISIBLE);
            } else {
                // Outside select mode the checkbox is hidden and checked is reset.
                checked = false;
                mark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.debug("加载数据异常：" + e);
        }
    }
}
