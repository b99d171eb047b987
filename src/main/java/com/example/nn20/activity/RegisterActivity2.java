/*
 * Registration form where the user enters a phone number or e-mail, a verification code and a
 * password twice. initView binds the views, then sets accountType and the account hint from the
 * intent's "login_type" extra. It also routes the confirm button, both eye toggles and the
 * get-code text to RegisterClickListener with indices 0 to 3. Helper methods give feedback through
 * shakeView, vibrate and showError, and togglePasswordVisibility flips either password field.
 * onDestroy cancels the countdown timer when one exists.
 */
package com.example.nn20.activity;

import app.dispatch.FontUtils;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.tasks.ConfigCheckTask;

import app.callback2.RegisterClickListener;

import base.BaseActivity;

import auth.AccountManager;

/**
 * 账号注册页面
 * 用于新用户注册时，通过手机号或邮箱获取验证码并设置密码完成注册
 *
 */
public final class RegisterActivity2 extends BaseActivity {

    public Button confirmButton;
    public EditText accountInput,verifyCodeInput, passwordInput, confirmPasswordInput;
    public ImageView passwordToggle, confirmPasswordToggle;
    public TextView getCodeText,titleText,errorHintText;
    public AccountManager loginHelper;
    public String loginType;
    public CountDownTimer codeCountDownTimer;
    public boolean passwordVisible = false, confirmPasswordVisible = false;

    public String phoneNumber;
    /**
     * Set in initView to 2 when login_type is "email" and to 1 otherwise, including when the extra
     * is missing.
     */
    public int accountType = 1; // 1: phone, 2: email

    // 仅做空检查
    public static void checkActivity(RegisterActivity2 activity) {
        // getClass() on a null reference throws NullPointerException, so this call only fails fast
        // when the activity is null.
        activity.getClass();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_register2;
    }

    @Override
    public final void initView() {
        loginHelper = AccountManager.getInstance(this);
        titleText = findViewById(R.id.tvTitle);
        accountInput = findViewById(R.id.et_account);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        getCodeText = findViewById(R.id.tv_get_code);
        passwordInput = findViewById(R.id.etpassword);
        confirmPasswordInput = findViewById(R.id.etpassword2);
        errorHintText = findViewById(R.id.tv_error_hint);
        passwordToggle = findViewById(R.id.iv_password_toggle);
        confirmPasswordToggle = findViewById(R.id.iv_password_toggle2);
        confirmButton = findViewById(R.id.btnConfirm);
        // This may be null; "email".equals(...) handles null, which selects the phone hint.
        loginType = getIntent().getStringExtra("login_type");
        KLog.log("启动类型：" + loginType);
        if ("email".equals(loginType)) {
            accountType = 2; // email
            accountInput.setHint(getString(R.string.login_account_email_hint));
        } else {
            accountInput.setHint(getString(R.string.login_account_phone_hint));
            accountType = 1; // phone
        }
        // 应用自定义字体
        try {
            // Font errors are logged and ignored, and the title keeps its default typeface.
            Typeface typeface = FontUtils.getFont(this, R.font.zcoolkuaile_regular);
            if (typeface != null) {
                titleText.setTypeface(typeface);
            }
        } catch (Exception e) {
            Log.e("RegisterActivity", "Failed to apply custom font: " + e.getMessage());
        }
        // 注册按钮点击事件
        confirmButton.setOnClickListener(new RegisterClickListener(this,0));
        // 密码可见性切换
        passwordToggle.setOnClickListener(new RegisterClickListener(this,1));
        // 密码可见性切换
        confirmPasswordToggle.setOnClickListener(new RegisterClickListener(this,2));
        // 获取验证码事件
        getCodeText.setOnClickListener(new RegisterClickListener(this,3));
    }


    @Override
    public final void initData() {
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

    public final void shakeView(View view) {
        // Loads R.anim.shake on each call and plays it on the given view.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
    }

    public final void showError(String msg) {
        errorHintText.setText(msg);
        errorHintText.setVisibility(View.VISIBLE);
        // Same delayed pattern as RegisterActivity.showError: after 3000 ms on the main thread,
        // ConfigCheckTask code 27 runs.
        new Handler(Looper.getMainLooper()).postDelayed(new ConfigCheckTask(this,27), 3000);
    }

    public final void vibrate() {
        // getSystemService can return null and some devices have no vibrator, so both are checked
        // before the 100 ms pulse.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(100);
        }
    }

    /**
     * Type 1 flips passwordVisible and any other value flips confirmPasswordVisible, and the new
     * flag picks the input type and icon. For example, a first call with type 1 shows the password
     * as plain text and sets ic_eye_visible.
     */
    public final void togglePasswordVisibility(EditText editText, ImageView imageView, int type) {
        // type:1注册密码，2确认密码
        boolean visible;
        if (type == 1) {
            passwordVisible = !passwordVisible;
            visible = passwordVisible;
        } else {
            confirmPasswordVisible = !confirmPasswordVisible;
            visible = confirmPasswordVisible;
        }
        if (visible) {
            // Combined with TYPE_CLASS_TEXT, this sets the visible-password variation on a text
            // input type.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.drawable.ic_eye_visible);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.mipmap.ic_eye_invisible);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The timer may never have been created, hence the null check; cancelling it stops any
        // further ticks once the activity is gone.
        if (codeCountDownTimer != null) codeCountDownTimer.cancel();
    }
}
