/*
 * Runs the password-reset screen: the user enters an account (phone or email), a verification
 * code, a new password and a confirmation. initView binds every view, so it must run before
 * initData, which reads the "login_type" extra to pick the account hint and set forgotType. Clicks
 * go to four ForgotPasswordClickListener instances, each built with this activity and its own
 * integer code. The public helpers for error text, shake, vibration and password masking give UI
 * feedback; the two visibility flags hold the toggle state across calls, and onDestroy stops any
 * running countdown.
 */
package com.example.nn20.activity;

import app.dispatch.FontUtils;

import android.content.Intent;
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

import androidx.recyclerview.widget.AppHelpers;

import com.guangshen.beambox.R;

import app.callback2.ErrorLogger;
import app.callback2.ForgotPasswordClickListener;

import base.BaseActivity;

import auth.AccountManager;

public final class ForgotPasswordActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Starts false to match the masked field; only togglePasswordVisibility with type 1 flips it.
     */
    public boolean isPasswordVisible = false;
    /**
     * Flipped by togglePasswordVisibility for any type other than 1.
     */
    public boolean isConfirmPasswordVisible = false;
    public AccountManager presenter;
    public EditText accountInput;
    public EditText codeInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public ImageView passwordToggle;
    public ImageView confirmPasswordToggle;
    public TextView getCodeButton;
    public Button confirmButton;
    public String verifyCode;
    public String pendingText; // 最近一次提交的账号（手机号或邮箱）
    public String loginType;
    public TextView titleView;
    /**
     * Cancelled in onDestroy when non-null.
     */
    public CountDownTimer countDownTimer;
    public TextView errorHintView;
    /**
     * Defaults to 1, so a missing or non-"email" login_type means phone.
     */
    public int forgotType = 1; // 1：手机号，2：邮箱

    public ForgotPasswordActivity() {
    }

    // 错误提示
    public final void showError(String message) {
        // Each call posts its own hide and earlier ones are never removed: with two calls 1 s
        // apart, the hint goes GONE 3 s after the first, only 2 s after the second.
        errorHintView.setText(message);
        errorHintView.setVisibility(View.VISIBLE);
        // 3秒后自动隐藏错误提示
        new Handler(Looper.getMainLooper())
                .postDelayed(() ->
                        errorHintView.setVisibility(View.GONE), 3000
                );
    }

    // 密码显示/隐藏切换方法
    public final void togglePasswordVisibility(EditText passwordInput, ImageView toggleIcon, int type) {
        // The type picks which flag to flip, but the field and icon come from the caller, so the
        // flag only tracks the right field if type matches the arguments passed.
        if (type == 1) {
            isPasswordVisible = !isPasswordVisible;
            if (isPasswordVisible) {
                // Replacing the whole input type switches between plain text and masked dots while
                // keeping the text class.
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
                toggleIcon.setImageResource(R.drawable.ic_eye_visible);
            } else {
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                toggleIcon.setImageResource(R.mipmap.ic_eye_invisible);
            }
        } else {
            isConfirmPasswordVisible = !isConfirmPasswordVisible;
            if (isConfirmPasswordVisible) {
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
                toggleIcon.setImageResource(R.drawable.ic_eye_visible);
            } else {
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                toggleIcon.setImageResource(R.mipmap.ic_eye_invisible);
            }
        }

        // 光标移到末尾
        passwordInput.setSelection(passwordInput.getText().length());
    }

    // 抖动效果
    public final void shakeView(View view) {
        // The animation is loaded fresh on each call; any view can be passed.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);

    }

    public final void vibrate() {
        // getSystemService can return null, and hasVibrator is false on devices without a motor,
        // so both are checked before vibrating.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // One 100 ms pulse.
            vibrator.vibrate(100);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 清理倒计时
        if (countDownTimer != null) {
            // Stops further ticks and the finish callback, which would otherwise run against views
            // of a destroyed screen.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public final void initData() {
        // 读取启动时携带的数据
        Intent intent = getIntent();
        // Null when the extra is absent; the equals check below is called on the literal, so null
        // safely falls to the phone branch.
        loginType = intent.getStringExtra("login_type");
        ErrorLogger.log(new StringBuilder("启动类型inputType："), loginType);
        if ("email".equals(loginType)) {
            accountInput.setHint(getString(R.string.login_account_email_hint));
            forgotType = 2;
        } else {
            accountInput.setHint(getString(R.string.login_account_phone_hint));
            forgotType = 1;
        }
        StringBuilder builder = new StringBuilder("启动类型forgotType：");
        AppHelpers.appendAndLog(forgotType, builder);
    }

    @Override
    public final void initView() {
        this.presenter = AccountManager.getInstance(this);
        titleView = findViewById(R.id.tvTitle);
        accountInput = findViewById(R.id.et_account);
        codeInput = findViewById(R.id.et_verify_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        passwordInput = findViewById(R.id.etpassword);
        confirmPasswordInput = findViewById(R.id.etpassword2);
        errorHintView = findViewById(R.id.tv_error_hint); // 初始化错误提示视图
        passwordToggle = findViewById(R.id.iv_password_toggle);
        confirmPasswordToggle = findViewById(R.id.iv_password_toggle2);
        confirmButton = findViewById(R.id.btnConfirm);

        // 应用自定义字体
        try {
            // Font loading is wrapped so an exception only logs and the title keeps its default
            // typeface; a null font also leaves it unchanged.
            Typeface customFont = FontUtils.getFont(this, R.font.zcoolkuaile_regular);
            if (customFont != null) titleView.setTypeface(customFont);
        } catch (Exception e) {
            Log.e("ForgotPasswordActivity", "Failed to apply custom font: " + e.getMessage());
        }

        // 初始化确认按钮
        confirmButton.setOnClickListener(new ForgotPasswordClickListener(this, 0));
        // 初始化密码显示切换功能
        passwordToggle.setOnClickListener(new ForgotPasswordClickListener(this, 1));
        confirmPasswordToggle.setOnClickListener(new ForgotPasswordClickListener(this, 2));

        // 获取验证码
        getCodeButton.setOnClickListener(new ForgotPasswordClickListener(this, 3));
    }

}
