package app.callback2;

import android.view.View;

import com.example.nn20.activity.StickerLibraryActivity2;
import com.example.nn20.eventbus.StickerSelectEvent;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.eventbus.EventBusHolder;

/**
 * Handles the sticker library's buttons, with the mode given at construction choosing the action.
 * Modes 0 to 5 select a category tab, mode 6 closes the screen, and any other mode toggles
 * selection mode. The toggle is broadcast with the current tab as a StickerSelectEvent, so the
 * sticker lists can react to it.
 */
public final class StickerLibraryClickListener implements View.OnClickListener {
    public final int mode;
    public final StickerLibraryActivity2 activity;

    public StickerLibraryClickListener(StickerLibraryActivity2 activity,int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
            {
                // The "latest" tab uses an empty category string; the other tabs use localized
                // names.
                String categoryType = "";
                // The button is passed so the activity can mark that tab as chosen, and true is
                // passed for every tab.
                activity.selectCategory(activity.latestButton, categoryType,true);
                break;
            }
            case 1:
            {
                String categoryType = activity.getString(R.string.home_string_5);
                activity.selectCategory(activity.lovelyButton, categoryType,true);
                break;
            }
            case 2:
            {
                String categoryType = activity.getString(R.string.home_string_6);
                activity.selectCategory(activity.cartoonButton, categoryType,true);
                break;
            }
            case 3:
            {
                String categoryType = activity.getString(R.string.home_string_7);
                activity.selectCategory(activity.techButton, categoryType,true);
                break;
            }
            case 4:
            {
                String categoryType = activity.getString(R.string.home_string_8);
                activity.selectCategory(activity.textButton, categoryType,true);
                break;
            }
            case 5:
            {
                String categoryType = activity.getString(R.string.home_string_9);
                activity.selectCategory(activity.emotionButton, categoryType,true);
                break;
            }
            case 6:
            {
                activity.finish();
                break;
            }
            default:
            {
                    KLog.log("点击了选择按钮");
                    // The flag is flipped before the event is posted, so the event carries the new
                    // state.
                    activity.selecting = !activity.selecting;

                    if (activity.selecting) {
                        // While selecting, the button offers "cancel", and it shows "select" again
                        // once selection ends.
                        activity.selectButton.setText(activity.getString(R.string.common_cancel));

                        EventBusHolder.getDefault().post(new StickerSelectEvent(true, activity.currentTab));
                    } else {
                        EventBusHolder.getDefault().post(new StickerSelectEvent(false, activity.currentTab));
                        activity.selectButton.setText(activity.getString(R.string.common_select));
                        KLog.log("需要取消选中");
                    }
            }
        }
    }
}
