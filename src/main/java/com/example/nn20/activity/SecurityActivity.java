/*
 * Shows the security settings screen, with entries for changing the password, binding a phone and
 * deleting the account. Each entry gets its own click listener, so the activity's own onClick is
 * left empty.
 */
package com.example.nn20.activity;

import android.view.View;

import com.guangshen.beambox.R;

import app.callback2.ActionClickListener;
import app.callback2.SecurityClickListener;

import base.BaseActivity;

/*
 * 安全页面
 */
public final class SecurityActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * The field names do not match the layouts they hold: findCardView is the change-password row,
     * peopleCardView the bind-phone row and petCardView the delete-account row.
     */
    public View findCardView;
    public View peopleCardView;
    public View petCardView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_security;
    }

    @Override
    public final void readIntentParams() {
    }

    @Override
    public final void initViews() {
        findCardView = findViewById(R.id.layout_change_password);
        peopleCardView = findViewById(R.id.layout_bind_phone);
        petCardView = findViewById(R.id.layout_delete_account);

        // 设置点击监听
        findCardView.setOnClickListener(new ActionClickListener(5));
        // The bind-phone and delete-account rows share SecurityClickListener with this activity,
        // told apart by index 0 and 1.
        peopleCardView.setOnClickListener(new SecurityClickListener(this, 0));
        petCardView.setOnClickListener(new SecurityClickListener(this, 1));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

}
