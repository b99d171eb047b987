/*
 * Centered XPopup upload prompt with confirm and cancel buttons. onCreate binds the
 * dialog_upload_tips layout and gives both buttons an UploadTipsClickListener, using 0 for submit
 * and 1 for cancel. It then shows the title and content strings that the caller set before the
 * popup was created.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.widget.TextView;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.UploadTipsClickListener;

import callback.CommentActionCallback;

public class CustomUploadTips extends CenterPopupView {
    public String title;
    public String content;
    public String buttonText;
    public CommentActionCallback callback;

    public CustomUploadTips(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_upload_tips;
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        KLog.print("要显示的内容：" + title);
        String buttonStr = buttonText;
        KLog.print("按钮要显示的内容：" + buttonStr);
        findViewById(R.id.btn_submit).setOnClickListener(new UploadTipsClickListener(this, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(new UploadTipsClickListener(this, 1));

        // contentView holds tv_upload_title and shows title, while titleView holds
        // tv_upload_content and shows content; when editing, match views by their ids, not by the
        // local names.
        TextView contentView = findViewById(R.id.tv_upload_title);
        contentView.setText(title);
        TextView titleView = findViewById(R.id.tv_upload_content);
        titleView.setText(content);
    }
}
