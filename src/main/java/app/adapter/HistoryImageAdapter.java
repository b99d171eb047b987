/*
 * Fills an adapter-backed widget with up to seven history thumbnails plus a fixed view-all tile in
 * the eighth slot, building every view in code instead of from layouts. Each thumbnail is a 60dp
 * FrameLayout holding the cover image and a corner badge for video or animated entries. The cover
 * is the first path in the entry's JSON path list. Convert views are reused only when their tag
 * matches the slot kind, so a tile view and a thumbnail view never swap roles. context and images
 * must be set before the widget asks for views.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.util.List;

public final class HistoryImageAdapter extends BaseAdapter {

    /**
     * Must be set before use; dpToPx and every view created here depend on it.
     */
    public Context context;
    public List images;
    /**
     * Converts dp to pixels, rounding half up: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public final int dpToPx(int i) {
        return (int) ((i * context.getResources().getDisplayMetrics().density) + 0.5f); // 四舍五入
    }
    @Override
    public final int getCount() {
        // One slot more than there are images, capped at eight: 3 images give 4 slots, and 10
        // images give 8 with slot 7 as the view-all tile.
        return Math.min(images.size() + 1, 8);
    }
    @Override
    public final Object getItem(int i) {
        // Valid only for positions inside images; the spare slot after the last image has no
        // backing item.
        return images.get(i);
    }
    @Override
    public final long getItemId(int i) {
        return i;
    }
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String path;
        ViewGroup.LayoutParams params;
        Context context = this.context;
        ImageView viewAll;
        // Index 7 exists once there are 7 or more images, and it always shows the 70dp view-all
        // tile, even when an eighth image exists.
        if (i == 7) {
            if (view == null || view.getTag() == null || !view.getTag().equals("view_all")) {
                viewAll = new ImageView(context);
                params = new ViewGroup.LayoutParams(dpToPx(70), dpToPx(70));
                viewAll.setLayoutParams(params);
                viewAll.setScaleType(ImageView.ScaleType.CENTER_CROP);
                viewAll.setImageResource(R.mipmap.group998);
                viewAll.setTag("view_all");
            } else {
                viewAll = (ImageView) view;
            }
            return viewAll;
        }
        // The spare slot after the last image gets a hidden 60dp view, so with 3 images slot 3
        // shows nothing.
        if (i >= images.size()) {
            viewAll = new ImageView(context);
            params = new ViewGroup.LayoutParams(dpToPx(60), dpToPx(60));
            viewAll.setLayoutParams(params);
            viewAll.setVisibility(View.GONE);
            return viewAll;
        }
        FrameLayout itemLayout;
        ImageView roundImageView;
        ImageView typeIcon;
        // Reuse needs both the FrameLayout type and the history_item tag, because the children are
        // read back by index: 0 is the cover and 1 is the badge.
        if (view == null || !(view instanceof FrameLayout) || view.getTag() == null || !view.getTag().equals("history_item")) {
            itemLayout = new FrameLayout(context);
            itemLayout.setLayoutParams(new AbsListView.LayoutParams(dpToPx(60), dpToPx(60)));
            itemLayout.setTag("history_item");
            // 1. 图片
            roundImageView = new ImageView(context);
            roundImageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            typeIcon = new ImageView(context);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dpToPx(16), dpToPx(16));
            iconParams.gravity = Gravity.BOTTOM | Gravity.END; // 对齐到右下角
            iconParams.setMargins(0, 0, dpToPx(10), dpToPx(4)); // 右下角有点边距
            typeIcon.setLayoutParams(iconParams);
            typeIcon.setVisibility(View.GONE); // 默认隐藏

            itemLayout.addView(roundImageView);
            itemLayout.addView(typeIcon);
        } else {
            itemLayout = (FrameLayout) view;
            roundImageView = (ImageView) itemLayout.getChildAt(0);
            typeIcon = (ImageView) itemLayout.getChildAt(1);
        }

        if (i >= images.size()) {
            androidx.recyclerview.widget.AppHelpers.logNumber("越界数据：", i);
            return itemLayout;
        }
        HistoryImageLitepal historyImage = (HistoryImageLitepal) images.get(i);
        int type = historyImage.getType();
        KLog.info("加载显示图片数据类型：" + type);
        // The badge is reset first so a recycled view from a video or GIF row does not keep its
        // icon. Type 3 shows the MP4 badge, type 4 the GIF badge, and other types show none.
        typeIcon.setVisibility(View.GONE);
        //根据类型显示视频和动图标识
        switch (type) {
            case 3:
                typeIcon.setImageResource(R.mipmap.icon_mp4);
                typeIcon.setVisibility(View.VISIBLE);
                break;

            case 4:
                typeIcon.setImageResource(R.mipmap.icon_gif);
                typeIcon.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        String coverUrl = null;
        // A parse failure is logged and leaves the cover null, which clears the image further
        // down.
        if (historyImage.getImagePaths() != null) {
            try {
                List paths = GsonSingleton.fromJsonList(historyImage.getImagePaths());
                if (paths != null && !paths.isEmpty()) {
                    coverUrl = (String)paths.get(0);
                }
            } catch (Exception exception) {
                KLog.log(5, "解析图片路径失败", exception);
            }
        }

        androidx.recyclerview.widget.AppHelpers.logText("图片地址：", coverUrl);
        if (coverUrl != null) {
            //判断是否为完整路径，只有文件名时拼接本地目录
            if (coverUrl.contains("/")) {
                GlideUtils.loadImageWithQuality(context, coverUrl, roundImageView, false);
            } else {
                //本地地址拼接
                path = "/storage/emulated/0/Android/data/com.guangshen.beambox/files/HistoryFile/" + coverUrl;
                KLog.info("完整文件路径：" + path);
                GlideUtils.loadImageWithQuality(context, path, roundImageView, false);
            }
        } else {
            // Clearing the drawable stops a recycled view from showing the previous row's cover.
            roundImageView.setImageDrawable(null);
        }
        return itemLayout;
    }
}
