/*
 * Send-button handler for the comment bottom popup. It ignores empty input; otherwise it posts the
 * text as a comment through the ArtworkDetailActivity reached via the popup's OnSendListener,
 * scrolls the comment list to the top, and then dismisses the popup.
 */
package com.example.nn20.xpopup;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class CustomEditTextSendListener implements View.OnClickListener {

    public final CustomEditTextBottomPopup popup;
    public final EditText editText;

    public CustomEditTextSendListener(CustomEditTextBottomPopup popup, EditText editText) {
        this.popup = popup;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        String text = editText.getText().toString();

        // Returning early keeps the popup open, with nothing posted, so the user can keep typing.
        if (text.isEmpty()) {
            return;
        }
        CustomEditTextBottomPopup popup = this.popup;
        CustomEditTextBottomPopup.OnSendListener listener = popup.sendListener;
        if (listener != null) {
            // The cast requires the stored listener to be a d_2 whose j field holds an
            // ArtworkDetailActivity; any other listener type throws ClassCastException here.
            ArtworkDetailActivity activity = (ArtworkDetailActivity) ((androidx.camera.core.impl.d_2) listener).j;

            KLog.debug("返回的发送内容：".concat(text));
            if (TextUtils.isEmpty(text)) {
                Toaster.show(activity.getString(R.string.common_please_input_content));
            } else {
                activity.postComment(activity.postId, text, "");
                // Position 0 is the top of the comment list.
                activity.rvComments.smoothScrollToPosition(0);
            }
        }
        // Also reached when no listener is set, so the popup closes even though nothing was
        // posted.
        popup.dismiss();
    }
}
