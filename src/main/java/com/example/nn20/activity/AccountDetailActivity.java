/*
 * Shows the stored user name in the phone field, read from "keyUserName" with an empty default,
 * and attaches a click handler to the save button. initData loads nothing, so the screen shows
 * only what MMKV already holds.
 */
package com.example.nn20.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;

import base.BaseActivity;

import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

public class AccountDetailActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public Button saveButton;
    public TextView phoneText;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initView() {
        saveButton = findViewById(R.id.btn_save);
        phoneText = findViewById(R.id.tv_phone);
        // The empty default leaves the field blank instead of passing null to setText.
        String phoneNumber = MMKVUtils.getString("keyUserName", "");
        phoneText.setText(phoneNumber);
        saveButton.setOnClickListener(new c_2(this, 6));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }
}
