/*
 * Centered XPopup dialog with two buttons and two text blocks, filled from public fields that the
 * caller sets before the popup is created. onCreate reads those fields once and binds the
 * dialog_two_tips layout. It routes both buttons to TwoTipsClickListener and tells them apart by
 * the second argument: 0 for submit and 1 for cancel.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.TwoTipsClickListener;

import callback.CommentActionCallback;

public class CustomTowBtnTips extends CenterPopupView {
    public boolean showImage;
    public String content;
    public String secondContent;
    public CommentActionCallback callback;
    public String buttonText;
    public int imageResId;

    public CustomTowBtnTips(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_two_tips;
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
        int imageId = this.imageResId;
        super.onCreate();
        KLog.print("要显示的内容：" + secondContent);
        String buttonStr = buttonText;
        KLog.print("按钮要显示的内容：" + buttonStr);
        findViewById(R.id.btn_submit).setOnClickListener(new TwoTipsClickListener(this, 0));
        findViewById(R.id.btn_cancel).setOnClickListener(new TwoTipsClickListener(this, 1));


        TextView contentView = findViewById(R.id.tv_content);
        TextView secondView = findViewById(R.id.tv_content2);
        ImageView imageView = findViewById(R.id.iv_image);
        // showImage alone decides whether the ImageView is visible, while a positive imageResId
        // only decides whether Glide loads into it, so an image can be loaded yet stay hidden.
        if(showImage) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        // Only ids above zero are loaded; with 0 or a negative id the view shows what the layout
        // defines.
        if(imageId > 0) {
            Glide.with(getContext()).load(imageId).into(imageView);
        }

        contentView.setText(content);
        secondView.setText(secondContent);
    }
}
