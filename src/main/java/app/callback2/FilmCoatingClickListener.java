/*
 * Handles clicks on the sticker library screen, with one listener class shared by several views
 * and an action code choosing the behaviour. Codes 0 and 6 close the screen, and codes 1 to 5
 * switch tabs. Any other code toggles selection mode on the activity and broadcasts the new state
 * with the current page over the event bus.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.FilmCoatingLibraryActivity;
import com.example.nn20.eventbus.StickerSelectEvent;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import app.eventbus.EventBusHolder;

public final class FilmCoatingClickListener implements View.OnClickListener {
    public final int action;
    public final FilmCoatingLibraryActivity activity;

    public FilmCoatingClickListener(FilmCoatingLibraryActivity activity, int action){
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view){
        switch (action){
            case 0:
                //返回
                int i = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.finish();
                break;
            case 1:
                // The latest tab passes an empty title, while codes 2 to 5 pass a localized string
                // resource for their tab.
                activity.selectTab(activity.latestTab,"",true);
                break;
            case 2:
                int i2 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.selectTab(activity.roundTab,activity.getString(R.string.home_string_10),true);
                break;
            case 3:
                int i3 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.selectTab(activity.polygonTab,activity.getString(R.string.home_string_11),true);
                break;
            case 4:
                int i4 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.selectTab(activity.specialShapeTab,activity.getString(R.string.home_string_12),true);
                break;
            case 5:
                int i5 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.selectTab(activity.otherTab,activity.getString(R.string.home_string_13),true);
                break;
            case 6:
                //返回
                int i6 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                activity.finish();
                break;
            default:
                //点击了选择按钮
                int i7 = FilmCoatingLibraryActivity.CONSTANT_NONE;
                KLog.debug("点击了选择按钮");
                // stickerAddPending flips on each press. When it turns on, the button shows the
                // cancel text and the event carries true. When it turns off, the button shows the
                // select text and the event carries false, so listeners on currentPage follow the
                // same flag.
                activity.stickerAddPending = !activity.stickerAddPending;
                if (activity.stickerAddPending){
                    activity.selectButton.setText(activity.getString(R.string.common_cancel));
                    EventBusHolder.getDefault().post(new StickerSelectEvent(true,activity.currentPage));
                }else {
                    EventBusHolder.getDefault().post(new StickerSelectEvent(false,activity.currentPage));
                    activity.selectButton.setText(activity.getString(R.string.common_select));
                    KLog.debug("需要取消选中");
                }
                break;
        }
    }
}
