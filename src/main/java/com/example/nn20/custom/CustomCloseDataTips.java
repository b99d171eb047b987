/*
 * A center popup whose texts are public fields that the caller sets before showing it. onCreate
 * copies them into the two-text layout and wires both buttons to CloseDataTipsClickListener,
 * telling them apart by 0 for submit and 1 for cancel.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.CloseDataTipsClickListener;

import callback.CommentActionCallback;

/**
 * Asks before a pet device stops uploading data, is switched off or is reset: a title, the
 * consequence, cancel and a confirm button with the caller's text. The callback hears confirm or
 * cancel (CloseDataTipsClickListener).
 */
public class CustomCloseDataTips extends CenterPopupView {
    /**
     * The main line of text; set it before the popup is shown, since onCreate reads it once.
     */
    public String content;
    public String secondaryContent;
    public String buttonText;
    public CommentActionCallback callback;

    public CustomCloseDataTips(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_two_tips;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_submit).setOnClickListener(new CloseDataTipsClickListener(this, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(new CloseDataTipsClickListener(this, 1));
        ImageView imageView = findViewById(R.id.iv_image);
        // The layout's image is hidden; this popup shows text only.
        imageView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        ((TextView) findViewById(R.id.tv_content2)).setText(secondaryContent);
        // A null or empty buttonText keeps the layout's own label.
        if (!TextUtils.isEmpty(buttonText)) {
            ((TextView) findViewById(R.id.btn_submit)).setText(buttonText);
        }
    }
}
