/*
 * Handles the bottom-bar buttons of the creation list, chosen by the mode given at construction.
 * Mode 0 toggles select mode, mode 1 asks to delete the selected ids, and any other value closes
 * the activity. Select mode is held both in the activity and in its adapter. selectedIds is shared
 * with the delete step, so the toggle resets it before a new selection starts.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.AiMyCreationActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

import app.common.ApiCallback;

/**
 * 底部按鈕點擊監聽器，功能：選擇/刪除/返回按鈕點擊
 */
public final class CreationActionClickListener implements View.OnClickListener {
    public final AiMyCreationActivity activity;
    public final int mode;

    public CreationActionClickListener(AiMyCreationActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                KLog.debug("点击了选择按钮");
                // The flag is copied into the adapter and the whole list is redrawn, so every row
                // switches its selection look at once.
                activity.isSelectMode = !activity.isSelectMode;
                activity.adapter.selectMode = activity.isSelectMode;
                activity.adapter.notifyDataSetChanged();
                if (activity.isSelectMode) {
                    activity.selectText.setText(activity.getString(R.string.common_cancel));
                    // Entering select mode empties selectedIds, so a delete only acts on ids
                    // picked in this round. Leaving select mode does not clear them.
                    activity.selectedIds.clear();activity.bottomLayout.setVisibility(View.VISIBLE);
                } else {activity.selectText.setText(activity.getString(R.string.common_select));activity.bottomLayout.setVisibility(View.GONE);
                    KLog.debug("需要取消选中");
                }
                break;

            case 1:
                KLog.debug("点击了删除");
                KLog.error("已选择大小：" + activity.selectedIds.size());
                ArrayList<String> selectedIds = activity.selectedIds;
                // With nothing selected, only a toast is shown and no popup opens.
                if (selectedIds.isEmpty()) {
                    Toaster.show(activity.getString(R.string.publish_string_13));
                } else {
                    String message = activity.getString(R.string.common_delete_tips);
                    // The delete itself is handed to ApiCallback mode 7 through the popup, and the
                    // activity's own list object is what gets passed in.
                    AppBaseUtils.showCustomPopup(activity, message, 0,
                            new ApiCallback(7, activity, selectedIds, false));
                }
                break;

            default:
                KLog.debug("点击了返回");
                activity.finish();
                break;
        }
    }
}
