/*
 * Centered XPopup dialog with one button. The caller sets the public text, button label and
 * optional image fields before the popup is created, and onCreate copies them into the
 * dialog_common_single_tips2 layout. The fields are read only once, in onCreate, so changes made
 * after creation do not reach the views. Clicks on the button go to a ClickHandler built with this
 * dialog and the value 5.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import app.click.ClickHandler;

import callback.CommentActionCallback;

public class CustomSingleBtnTips extends CenterPopupView {
    public String title;
    public String content;
    public CommentActionCallback callback;
    public String buttonText;
    public int imageResId;

    public CustomSingleBtnTips(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_common_single_tips2;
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
        KLog.print("要显示的内容：" + content);
        String buttonStr = buttonText;
        KLog.print("按钮要显示的内容：" + buttonStr);
        ShapeButton submit = findViewById(R.id.btn_submit);
        submit.setText(buttonStr);
        submit.setOnClickListener(new ClickHandler(this, 5));
        TextView contentView = findViewById(R.id.tv_content);
        TextView titleView = findViewById(R.id.tv_title);
        ImageView imageView = findViewById(R.id.iv_image);
        // A zero imageResId means no image: Glide is skipped and the ImageView keeps whatever the
        // layout defines for it.
        if(imageResId != 0) {
            Glide.with(getContext()).load(imageResId).into(imageView);
        }
        contentView.setText(content);
        titleView.setText(title);
    }
}
