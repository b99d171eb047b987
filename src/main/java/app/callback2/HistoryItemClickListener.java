/*
 * Handles a tap on one row of the history list. What it does depends on the owning
 * HistoryActivity's manageMode. In manage mode the tap toggles the item's selection. Otherwise it
 * opens a viewer chosen by the item's type. The item, position, file path and media list are
 * captured when the listener is created and never updated, so they describe the row as it was
 * bound.
 */
package app.callback2;

import android.app.Activity;
import android.view.View;

import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.KLog;

import java.util.List;

public final class HistoryItemClickListener
        implements View.OnClickListener {
    public final HistoryImageLitepal item;
    public final String filePath;
    public final int position;
    public final HistoryAdapter adapter;
    public final List mediaList;

    public HistoryItemClickListener(HistoryAdapter adapter, HistoryImageLitepal item, int position, String filePath, List mediaList) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.filePath = filePath;
        this.mediaList = mediaList;
    }

    @Override
    public final void onClick(View view) {
        HistoryAdapter histAryAdapter = this.adapter;
        HistoryActivity activity = histAryAdapter.activity;
        // In manage mode only the tapped row is redrawn, through notifyItemChanged with the stored
        // position, so other rows keep their state.
        if (activity.manageMode) {
            item.setSelected(!item.isSelected());
            histAryAdapter.notifyItemChanged(this.position);
        } else {
            // Type 1 opens SingleAddActivity in mode 2 with the file path. Type 2 opens the
            // carousel with the media list. Types 3 and 4 open VideoGifActivity with the same
            // list. Any other type does nothing.
            KLog.d("当前位置资源类型: " + item.getType());
            // 单图片
            if (item.getType() == 1) {
                Activity activity1 = activity.getActivity();
                SingleAddActivity.start(activity1, 2, this.filePath);
            } else if (item.getType() == 2) {
                Activity activity2 = activity.getActivity();
                MultiImageCarouselActivity.start(activity2, mediaList);
            } else if (item.getType() == 3 || item.getType() == 4) {
                Activity activity3 = activity.getActivity();
                VideoGifActivity.launchActivity(activity3, mediaList);
            }
        }
    }
}
