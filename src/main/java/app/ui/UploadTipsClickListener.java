/*
 * Click handler for a CustomUploadTips dialog: action 0 acts as confirm and any other value as
 * cancel, and both paths clear the title and dismiss the dialog.
 */
package app.ui;

import android.view.View;

import com.example.nn20.custom.CustomUploadTips;

import callback.CommentActionCallback;

// 0：确认按钮，其他：取消按钮
public final class UploadTipsClickListener implements View.OnClickListener {
    public final int action;
    public final CustomUploadTips tips;

    public UploadTipsClickListener(CustomUploadTips tips, int i) {
        this.action = i;
        this.tips = tips;
    }

    @Override
    public final void onClick(View view) {
        CustomUploadTips tips = this.tips;
        switch (action) {
            case 0:
                CommentActionCallback callback = tips.callback;
                if (callback != null) {
                    // On confirm the callback runs before the title is cleared, so onConfirm can
                    // still read it.
                    callback.onConfirm();
                }
                tips.title = null;
                tips.dismiss();
                break;
            default:
                // On cancel the title is cleared first, so onCancel sees it as null.
                tips.title = null;
                CommentActionCallback callback2 = tips.callback;
                if (callback2 != null) {
                    callback2.onCancel();
                }
                tips.dismiss();
                break;
        }
    }
}
