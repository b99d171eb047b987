/*
 * One click listener class shared by the buttons of StickerLibraryActivity, with the constructor's
 * mode picking the action. Mode 0 toggles selection mode and mode 1 closes the activity. Modes 2
 * to 6 highlight the latest, lovely, cartoon, tech and text category buttons. Any other mode
 * highlights the emotion button.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.StickerLibraryActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class StickerClickListener
        implements View.OnClickListener {
    public final int mode;
    public final StickerLibraryActivity activity;

    public StickerClickListener(StickerLibraryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        StickerLibraryActivity stickerLibraryActivity = this.activity;
        switch (mode) {
            case 0:
                KLog.d("点击了选择按钮");
                // The flag is flipped first and the new value decides the branch. Entering
                // selection mode relabels the button to cancel. Leaving it relabels the button to
                // select but leaves items as they are.
                stickerLibraryActivity.selecting = (!stickerLibraryActivity.selecting);
                // 进入管理模式时清空已选项
                if (stickerLibraryActivity.selecting) {
                    stickerLibraryActivity.selectButton.setText(stickerLibraryActivity.getString(R.string.common_cancel));
                    stickerLibraryActivity.items.clear();
                }else {
                    stickerLibraryActivity.selectButton.setText(stickerLibraryActivity.getString(R.string.common_select));
                    KLog.d("需要取消选中");

                }
                break;
            case 1:
                stickerLibraryActivity.finish();
                break;
            case 2:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.latestButton);
                break;
            case 3:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.lovelyButton);
                break;
            case 4:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.cartoonButton);
                break;
            case 5:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.techButton);
                break;
            case 6:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.textButton);
                break;
            // The default catches every mode not listed above, including negative values and
            // anything above 6, so all of them highlight the emotion category.
            default:
                stickerLibraryActivity.highlightCategory(stickerLibraryActivity.emotionButton);
                break;
        }
    }
}
