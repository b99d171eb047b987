/*
 * One click listener class serves three buttons of a CommentConfirmPopup, selected by mode. Mode 0
 * cancels, 1 copies the popup's title text to the clipboard, and any other value confirms. Every
 * path dismisses the popup, and cancel and confirm notify its replyListener only when one is set.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;

import callback.CommentActionCallback;

// ==================== DialogClickListener ====================
public final class DialogClickListener implements View.OnClickListener {
    /**
     * 0 cancel, 1 copy; every other value is treated as confirm.
     */
    public final int mode;
    public final CommentConfirmPopup dialog;

    public DialogClickListener(CommentConfirmPopup commentConfirmPopup, int i) {
        this.mode = i;
        this.dialog = commentConfirmPopup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                CommentConfirmPopup commentConfirmPopup = dialog;
                // The title is cleared before onCancel runs, so the listener sees it as null.
                commentConfirmPopup.title = null;
                CommentActionCallback commentActionCallback = commentConfirmPopup.replyListener;
                if (commentActionCallback != null) {
                    commentActionCallback.onCancel();
                }
                commentConfirmPopup.dismiss();
                return;
            }
            case 1: {
                CommentConfirmPopup commentConfirmPopup2 = dialog;
                // The copy result is only logged; the popup closes whether or not the copy
                // succeeded.
                KLog.debug("复制结果：" + AppBaseUtils.copyToClipboard(commentConfirmPopup2.getContext(), commentConfirmPopup2.title));
                commentConfirmPopup2.dismiss();
                return;
            }
            default: {
                CommentConfirmPopup commentConfirmPopup3 = dialog;
                CommentActionCallback commentActionCallback2 = commentConfirmPopup3.replyListener;
                if (commentActionCallback2 != null) {
                    commentActionCallback2.onConfirm();
                }
                commentConfirmPopup3.dismiss();
                return;
            }
        }
    }
}
