/*
 * Runs the account-entry step shared by registration (startType 1) and password recovery
 * (startType 2). startType is read from the intent and picks the title. The send button's handler
 * is built with this activity. openVerifyCodeInput moves on to VerifyCodeInputActivity, classing
 * the input as email or phone and forwarding startType. showError shows a message in errorHintText
 * and posts a follow-up on the main thread after three seconds.
 */
package com.example.nn20.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.callback2.DispatchRunnable2;

import base.BaseActivity;

import auth.AccountManager;

/*
 * 输入账号页面（注册/找回密码）
 */

public final class SendCodeInputActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    // UI变量
    public TextView titleText;
    public EditText inputEdit;
    public Button sendCodeButton;
    /**
     * Made visible with a message by showError.
     */
    public TextView errorHintText; // 账号错误提示

    // 启动类型、 1 = 注册、 2 = 找回密码
    public int startType;

    // 认证管理器
    public AccountManager authManager;

    // 跳转到验证码输入页面
    public static void openVerifyCodeInput(SendCodeInputActivity activity, String input, String captcha) {
        // Static, so the caller passes the activity whose startType decides which extras are
        // added.
        Intent intent = new Intent(activity, VerifyCodeInputActivity.class);
        String inputType;
        if (input.contains("@")) {
            inputType = "email";
        } else {
            inputType = "phone";
        }
        KLog.a("当前输入注册类型：".concat(inputType));
        int startType = activity.startType;
        // Types 1 and 2 put the same three extras, and type 2 also adds the captcha when it is
        // non-null. Any other startType adds none of them.
        if (startType == 1) {
            intent.putExtra("input", input);
            intent.putExtra("input_type", inputType);
            intent.putExtra("type", "register");
        } else if (startType == 2) {
            intent.putExtra("input", input);
            intent.putExtra("input_type", inputType);
            intent.putExtra("type", "register");
            if (captcha != null) {
                intent.putExtra("captcha", captcha);
            }
        }
        // startType is forwarded in every case, so the next screen knows which flow it belongs to.
        intent.putExtra("startType", activity.startType);
        activity.startActivity(intent);
    }

    public final void showError(String message) {
        errorHintText.setText(message);
        errorHintText.setVisibility(View.VISIBLE);
        // Each call posts a fresh DispatchRunnable2(this, 1) 3000 ms later on the main looper.
        // Runnables posted by earlier calls stay queued.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable2(this, 1), 3000L);
    }

    @Override
    public final int getLayoutId() { return R.layout.activity_send_code; }

    @Override
    public final void readIntentParams() {

        // Falls back to 1, registration, when the extra is absent.
        startType = getIntent().getIntExtra("startType", 1);
        StringBuilder builder = new StringBuilder("验证码启动类型：");
        AppHelpers.appendAndLog(startType, builder);
        // 根据来源设置标题
        if (startType == 1) {
            // Only types 1 and 2 set a title; any other value leaves the layout's text.
            titleText.setText(getString(R.string.register_title));
        } else if (startType == 2) {
            titleText.setText(getString(R.string.login_recover_password));
        }

    }

    @Override
    public final void initViews() {

        authManager = AccountManager.getInstance(this);

        // 初始化UI变量
        titleText = findViewById(R.id.tv_title);
        inputEdit = findViewById(R.id.et_input);
        sendCodeButton = findViewById(R.id.btn_send_code);
        errorHintText = findViewById(R.id.tv_error_hint);

        // The send button's click handling is given to c_2, built with this activity and 24.
        sendCodeButton.setOnClickListener(new androidx.mediarouter.app.c_2(this, 24));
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
