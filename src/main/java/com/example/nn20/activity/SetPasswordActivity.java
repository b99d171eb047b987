/*
 * Sets or confirms the password after the account step. It builds its layout directly in onCreate
 * and reads the account, input type and startType from the intent, closing at once if the account
 * is missing. Back, the two visibility toggles and confirm all go to SetPasswordClickListener,
 * told apart by indices 0 to 3. The agreement line carries two clickable links. shakeView,
 * showError and showLoading are helpers for feedback. The loading dialog is built lazily, reused,
 * and dismissed in onDestroy if it is still showing.
 */
package com.example.nn20.activity;

import app.dispatch.FontUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import dialog.AlertDialogBuilder;
import dialog.AlertDialogHolder;
import base.BaseActivity;

import app.callback2.DispatchRunnable2;
import app.callback2.PrivacyLinkSpan;
import app.callback2.SetPasswordClickListener;

import auth.AccountManager;

/*
 * 设置和输入密码页面
 */
public class SetPasswordActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;

    // UI变量
    public ImageView backButton; // 返回
    public TextView appNameText; // APP名称
    public EditText passwordEdit; // 设置密码
    public EditText confirmPasswordEdit; // 确认密码
    public ImageView passwordToggle; // 切换密码
    public ImageView confirmPasswordToggle; // 切换密码
    public Button confirmButton; // 确认
    public CheckBox agreementCheckBox;
    public TextView agreementText; // 协议
    public TextView errorHintText; // 密码错误提示

    // 从Intent传递来的数据
    public String inputAccount;
    public String inputType; // 判断邮箱还是手机号
    /**
     * Defaults to 1 when the intent does not carry it.
     */
    public int startType; // 启动类型、 1 = 注册、 2 = 找回密码

    // 密码可见性状态
    public boolean passwordVisible = false;
    /**
     * Both password fields start hidden, so both flags start false.
     */
    public boolean confirmPasswordVisible = false;

    // 认证管理器
    public AccountManager accountManager;

    // Loading
    public AlertDialogHolder loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout is set right after super, before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        // 初始化
        accountManager = AccountManager.getInstance(this);

        // 从Intent获取传递的账号和登录类型数据
        inputAccount = getIntent().getStringExtra("input");
        inputType = getIntent().getStringExtra("input_type");
        getIntent().getStringExtra("type");
        startType = getIntent().getIntExtra("startType", 1);
        // 验证必要参数
        if (TextUtils.isEmpty(inputAccount)) {
            Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 确定登录类型
        if (TextUtils.isEmpty(inputType)) {
            inputType = inputAccount.contains("@") ? "email" : "phone";
        }

        // 初始化UI变量
        backButton = findViewById(R.id.iv_back);
        CircleImageView avatarView = findViewById(R.id.iv_avatar);
        appNameText = findViewById(R.id.tv_app_name);
        passwordEdit = findViewById(R.id.et_password);
        confirmPasswordEdit = findViewById(R.id.et_confirm_password);
        passwordToggle = findViewById(R.id.iv_password_toggle);
        confirmPasswordToggle = findViewById(R.id.iv_confirm_password_toggle);
        confirmButton = findViewById(R.id.btn_confirm);
        agreementCheckBox = findViewById(R.id.cb_agreement);
        agreementText = findViewById(R.id.tv_agreement);
        errorHintText = findViewById(R.id.tv_error_hint);

        // 设置APP名称使用自定义字体
        try {
            // A font that fails to load, whether by exception or a null result, only leaves the
            // app name in its default typeface.
            Typeface customFont = FontUtils.getFont(this, R.font.zcoolkuaile_regular);
            if (customFont != null) {
                appNameText.setTypeface(customFont);
            }
        } catch (Exception e) {
            Log.e("SetPasswordActivity", "Failed to apply custom font: " + e.getMessage());
        }

        // 设置所有点击监听
        backButton.setOnClickListener(new SetPasswordClickListener(this, 0));

        // 密码可见性切换
        passwordToggle.setOnClickListener(new SetPasswordClickListener(this, 1));

        // Indices map as 0 back, 1 password toggle, 2 confirm toggle and 3 confirm button.
        confirmPasswordToggle.setOnClickListener(new SetPasswordClickListener(this, 2));

        // 确认按钮
        confirmButton.setOnClickListener(new SetPasswordClickListener(this, 3));

        // 设置协议文本（可点击的用户协议和隐私协议）
        String agreementString = getString(R.string.login_string_10);
        SpannableString agreementSpannable = new SpannableString(agreementString);
        // 设置可点击的协议文本
        ClickableSpan userAgreementSpan = new PrivacyLinkSpan(this, 0);
        ClickableSpan privacyAgreementSpan = new PrivacyLinkSpan(this, 1);
        // 为可点击部分设置范围
        agreementSpannable.setSpan(userAgreementSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 4 to 7 and 10 to 15 (end exclusive) of login_string_10 become the two links.
        // If that string's wording changes these offsets must follow, and a string shorter than 16
        // makes setSpan throw.
        agreementSpannable.setSpan(privacyAgreementSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(agreementSpannable);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, so its window does not
        // outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void shakeView(View view) {
        // Loads R.anim.shake fresh on each call and plays it on the given view.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
    }

    public final void showError(String message) {
        // Shows the message now and posts DispatchRunnable2(this, 2) on the main looper three
        // seconds later.
        errorHintText.setText(message);
        errorHintText.setVisibility(View.VISIBLE);

        // 延迟3秒
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable2(this, 2), 3000L);
    }

    /**
     * With true, the dialog is built once and then reused on later calls. With false, it is
     * dismissed only when it exists and is showing.
     */
    public final void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                // Set on the builder before configure() and create(), so the dialog that is built
                // cannot be cancelled by the user.
                builder.params.cancelable = false; // 不可取消
                builder.configure();
                loadingDialog = builder.create();
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
