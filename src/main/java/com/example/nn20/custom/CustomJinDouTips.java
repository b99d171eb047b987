/*
 * Shows fixed content: the title, message and button label all come from string resources set in
 * onCreate, so nothing needs setting before it is shown.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.widget.TextView;

import com.guangshen.beambox.R;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.core.CenterPopupView;

import app.click.ClickHandler;

/**
 * The golden-bean tip of the Polly task screen: fewer than 3000 steps today cannot be exchanged
 * yet. Its button closes it (ClickHandler kind 2).
 */
public class CustomJinDouTips extends CenterPopupView {
    public static final int DEFAULT_CODE = 0;

    public CustomJinDouTips(Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_common_single_tips2;
    }

    /**
     * Final, so subclasses cannot change the fixed texts or the button's handler.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.pets_string_85);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.pets_string_steps_short);
        ShapeButton submit = findViewById(R.id.btn_submit);
        submit.setText(R.string.find_ai_knoww);
        submit.setOnClickListener(new ClickHandler(this, 2));
    }
}
