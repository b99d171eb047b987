/*
 * Click handler for a CustomCloseDataTips dialog: action 0 acts as confirm and any other value as
 * cancel, and both paths end by dismissing the dialog.
 */
package app.ui;

import android.view.View;

import com.example.nn20.custom.CustomCloseDataTips;

import callback.CommentActionCallback;

// 0：确认按钮，其他：取消按钮
public final class CloseDataTipsClickListener implements View.OnClickListener {
    public final int action;
    public final CustomCloseDataTips tips;

    public CloseDataTipsClickListener(CustomCloseDataTips tips, int i) {
        this.action = i;
        this.tips = tips;
    }

    @Override
    public final void onClick(View view) {
        CustomCloseDataTips tips = this.tips;
        switch (action) {
            case 0:
                CommentActionCallback callback = tips.callback;
                // On confirm, content and secondaryContent are cleared only when a callback
                // exists, and before onConfirm runs; with no callback they keep their values.
                if (callback != null) {
                    tips.content = null;
                    tips.secondaryContent = null;
                    callback.onConfirm();
                }
                tips.dismiss();
                break;
            default:
                // On cancel both contents are cleared whether or not a callback exists, so
                // onCancel sees them as null.
                tips.content = null;
                tips.secondaryContent = null;
                CommentActionCallback callback2 = tips.callback;
                if (callback2 != null) {
                    callback2.onCancel();
                }
                tips.dismiss();
                break;
        }
    }
}
