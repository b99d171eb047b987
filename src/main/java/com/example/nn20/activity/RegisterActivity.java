/*
 * First registration step: collects a phone number or e-mail and lets the user request a code.
 * initView reads the login type from the launch intent and applies a custom font to the app name.
 * It then wires the send-code button and fits the input hint and keyboard to that type. showError
 * displays a message and schedules a task to run three seconds later.
 */
package com.example.nn20.activity;

import app.dispatch.FontUtils;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;

import com.guangshen.beambox.R;

import app.tasks.ConfigCheckTask;

import de.hdodenhof.circleimageview.CircleImageView;

import base.BaseActivity;

import auth.AccountManager;

public final class RegisterActivity extends BaseActivity {

    public static final int NO_STATE = 0;
    public AccountManager loginHelper;
    /**
     * Overwritten in initView, where the fallback restores the same default when the intent has no
     * "login_type" extra.
     */
    public String loginType = "account"; // 默认值
    public TextView appNameText, errorHintText;
    public EditText inputField;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public final void initView() {
        // 初始化登录类型
        loginHelper = AccountManager.getInstance(this);
        loginType = getIntent().getStringExtra("login_type");
        if (loginType == null) loginType = "account"; // 默认值
        CircleImageView avatarImageView = findViewById(R.id.iv_avatar);
        appNameText = findViewById(R.id.tv_app_name);
        TextView titleText = findViewById(R.id.tv_title);
        errorHintText = findViewById(R.id.tv_error_hint);
        // 应用自定义字体
        try {
            // Font loading is wrapped so that a missing or bad font only logs an error and the
            // default typeface stays.
            Typeface typeface = FontUtils.getFont(this, R.font.zcoolkuaile_regular);
            if (typeface != null) {
                appNameText.setTypeface(typeface);
            }
        } catch (Exception e) {
            Log.e("RegisterActivity", "Failed to apply custom font: " + e.getMessage());
        }
        Button btnSendCode = findViewById(R.id.btn_send_code);
        inputField = findViewById(R.id.et_input);
        btnSendCode.setOnClickListener(new c_2(this,23));
        // 根据loginType设置UI
        if ("email".equals(loginType)) {
            inputField.setHint("请输入E-mail");
            // Combined with TYPE_CLASS_TEXT, this sets a text input type with the e-mail
            // variation.
            inputField.setInputType(android.text.InputType.TYPE_CLASS_TEXT
                    | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            inputField.setHint("请输入手机号/E-mail");
            inputField.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        }
    }

    public final void showError(String msg) {
        errorHintText.setText(msg);
        errorHintText.setVisibility(View.VISIBLE);
        // Posted to the main looper with a 3000 ms delay, so ConfigCheckTask code 26 runs on the
        // UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new ConfigCheckTask(this,26), 3000);
    }

    @Override
    public final void initData() {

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
