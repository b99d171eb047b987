/*
 * Binds one published post from PublishAdapter into an item_publish grid cell. The constructor
 * sizes the cell once to half the parent width minus margins and makes the cover square. bind
 * fills in the stored nickname, the title, the cover image, the type badges and the selection
 * check. Any exception during bind is caught and logged, so a bad record leaves the cell partly
 * filled. A cover tap goes to SelectionClickListener with this holder, the position and action 4.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

public final class PublishHolder extends app.recycler.BaseViewHolder {
    public final PublishAdapter adapter;
    public final ImageView coverView;
    public final ImageView checkIcon;
    public final TextView titleView;
    /**
     * Whether this row's position was in the adapter's selection at the last bind; false outside
     * selection mode.
     */
    public boolean selected;
    public final TextView nameView;
    public final ImageView typeIcon;
    public final ImageView mp4Icon;

    public PublishHolder(PublishAdapter publishAdapter, ViewGroup viewGroup) {
        super(publishAdapter, R.layout.item_publish);
        this.adapter = publishAdapter;
        Context context = publishAdapter.context;
        this.selected = false;
        this.coverView = (ImageView) itemView.findViewById(R.id.iv_discover);
        this.typeIcon = (ImageView) itemView.findViewById(R.id.iv_image_type);
        this.mp4Icon = (ImageView) itemView.findViewById(R.id.iv_image_mp4);
        this.checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        // Sizing only happens when a parent is passed and the inflated row already has layout
        // params.
        if (viewGroup != null) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                // A parent width of 0 or less, before layout, falls back to the screen width. For
                // example, 1080 px at density 3.0 gives (1080 − 24·2 − 36) / 2 = 498 px.
                int width = viewGroup.getWidth();
                // Two columns: subtract 8dp on each side and the 12dp gap, then halve
                int itemWidth = ((width <= 0 ? context.getResources().getDisplayMetrics().widthPixels : width)
                        - (int) (context.getResources().getDisplayMetrics().density * 8.0F + 0.5F) * 2
                        - (int) (context.getResources().getDisplayMetrics().density * 12.0F + 0.5F)) / 2;
                androidx.recyclerview.widget.AppHelpers.logNumber("\u8ba1\u7b97\u540e\u7684 Item \u5bbd\u5ea6\uff1a", itemWidth);
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
                // The cover gets the cell width as both width and height, making it a square.
                ViewGroup.LayoutParams coverParams = this.coverView.getLayoutParams();
                if (coverParams != null) {
                    coverParams.width = itemWidth;
                    coverParams.height = itemWidth;
                    this.coverView.setLayoutParams(coverParams);
                }
            }
        }
    }

    @Override
    public final void bind(int position) {
        PublishAdapter publishAdapter = this.adapter;
        try {
            OthersInfoDetailResponse.DataDTO.RecordsDTO dto = (OthersInfoDetailResponse.DataDTO.RecordsDTO) publishAdapter.getItem(position);
            String coverUrl = dto.getCoverUrl();
            // The name comes from the locally stored keyNickname value, not from the record, so
            // every cell shows the same name. An empty value falls back to find_string_18.
            String nickname = MMKVUtils.getString("keyNickname", "");
            if (!nickname.isEmpty()) {
                this.nameView.setText(nickname);
            } else {
                this.nameView.setText(publishAdapter.getString(R.string.find_string_18));
            }
            // A null title shows find_string_17; an empty title is shown as it is.
            if (dto.getTitle() != null) {
                this.titleView.setText(dto.getTitle());
            } else {
                this.titleView.setText(publishAdapter.getString(R.string.find_string_17));
            }
            String postType = dto.getPostType();
            KLog.info("\u5f53\u524d\u56fe\u7247\u7c7b\u578b\uff1a" + postType);
            // For "jpg" posts the first file URL replaces the cover URL. The match is
            // case-sensitive. A null postType, or an empty file list, throws here and ends the
            // bind in the catch below.
            if (postType.equals("jpg")) {
                coverUrl = (String) dto.getFileUrl().get(0);
            }
            KLog.info("\u5f53\u524d\u5c01\u9762UI\u5730\u5740\uff1a" + coverUrl);
            GlideUtils.loadImageWithQuality(publishAdapter.context, coverUrl, this.coverView, false);
            this.coverView.setOnClickListener(new app.listener.SelectionClickListener(this, position, 4));
            // Both badges are hidden first, so a recycled cell never keeps the badge of its last
            // post. Then "mp4" in any case shows typeIcon and "gif" shows mp4Icon.
            this.typeIcon.setVisibility(8);
            this.mp4Icon.setVisibility(8);
            switch (dto.getPostType().toLowerCase()) {
                case "mp4":
                    this.typeIcon.setVisibility(0);
                    break;
                case "gif":
                    this.mp4Icon.setVisibility(0);
                    break;
            }
            // In selection mode the check shows whether this row's position is picked; outside it
            // the holder's selected flag is cleared.
            if (publishAdapter.selectionMode) {
                // The position is boxed to Integer and matched by value: position 3 with
                // selectedPositions [1, 3] shows the checked icon.
                this.selected = publishAdapter.selectedPositions.contains(position);
                this.checkIcon.setImageResource(this.selected ? R.mipmap.icon_checkbox_checked2 : R.mipmap.icon_checkbox_unchecked2);
                this.checkIcon.setVisibility(0);
            } else {
                this.selected = false;
                this.checkIcon.setVisibility(8);
            }
        }
        catch (Exception exception) {
            // Views set before the failing step keep their new values; the ones after it keep what
            // they showed before.
            exception.printStackTrace();
            KLog.info("\u52a0\u8f7d\u6570\u636e\u5f02\u5e38\uff1a" + exception);
        }
    }
}
