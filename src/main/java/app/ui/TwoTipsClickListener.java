/*
 * Click handler for a CustomTowBtnTips dialog: action 0 acts as confirm and any other value as
 * cancel, and both paths clear secondContent and dismiss the dialog.
 */
package app.ui;

import android.view.View;

import com.example.nn20.custom.CustomTowBtnTips;

import callback.CommentActionCallback;

// 0：确认按钮，其他：取消按钮
public final class TwoTipsClickListener implements View.OnClickListener {
    public final int action;
    public final CustomTowBtnTips tips;

    public TwoTipsClickListener(CustomTowBtnTips tips, int i) {
        this.action = i;
        this.tips = tips;
    }

    @Override
    public final void onClick(View view) {
        CustomTowBtnTips tips = this.tips;
        switch (action) {
            case 0:
                CommentActionCallback callback = tips.callback;
                if (callback != null) {
                    // On confirm the callback runs before secondContent is cleared, so onConfirm
                    // can still read it.
                    callback.onConfirm();
                }
                tips.secondContent = null;
                tips.dismiss();
                break;
            default:
                // On cancel secondContent is cleared first, so onCancel sees it as null.
                tips.secondContent = null;
                CommentActionCallback callback2 = tips.callback;
                if (callback2 != null) {
                    callback2.onCancel();
                }
                tips.dismiss();
                break;
        }
    }
}
