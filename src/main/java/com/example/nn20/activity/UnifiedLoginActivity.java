/*
 * Drives a login screen that switches between account/password, email/password and
 * verification-code forms, and hands third-party sign-in requests to a ThirdPartyLoginManager.
 * initViews first reads the stored login flag and jumps to the main screen if it is set. Otherwise
 * it binds the views, restores the saved agreement checkbox state, wires numbered click listeners
 * back into this activity and may show a privacy popup. The shared flags isPasswordMode,
 * passwordVisible and emailPasswordVisible decide what switchLoginTab and togglePasswordVisibility
 * display. Sign-in results arriving in onActivityResult are passed to the manager's listener, and
 * onDestroy cancels the timer and any open loading dialog.
 */
package com.example.nn20.activity;

import app.dispatch.FontUtils;

import thirdparty.ThirdPartyLoginManager;

import android.accounts.Account;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.example.nn20.custom.CustomPrivacyPolicyPopup;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;

import de.hdodenhof.circleimageview.CircleImageView;

import dialog.AlertDialogBuilder;
import dialog.AlertDialogHolder;

import app.callbacks.CallbackDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import checks.Checks;

import app.callback2.AgreementCheckListener;
import app.callback2.PasswordModeListener;
import app.callback2.LoginLinkSpan;
import app.callback2.PrivacyLoginCallback;
import app.callback2.DispatchRunnable2;
import app.callback2.MultiCallback;
import app.callback2.LoginClickListener;

import base.BaseActivity;

import auth.AccountManager;

import app.fragment.FragmentUtils;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.Task;

import ui.widget.GradientBorderDrawable;

import com.facebook.CallbackManager;

/**
 * 统一登录注册页面
 * 支持账号密码登录和验证码注册
 */
public final class UnifiedLoginActivity extends BaseActivity {
    /**
     * Fixed to 0 by the static initializer below rather than at the declaration.
     */
    public static final int DEFAULT_FLAG;

    /**
     * Tab labels whose colors switchLoginTab swaps: the selected tab gets black2 and the other
     * gets color_7D7D7D.
     */
    public TextView passwordTab;
    public TextView verifyCodeTab;

    // 密码输入框组件
    public RelativeLayout passwordLayout;

    // 验证码输入框组件
    public LinearLayout verifyCodeLayout;

    /**
     * passwordContainer is shown whenever isPasswordMode is true, whichever tab is selected;
     * verifyCodeContainer is shown only when it is false.
     */
    public LinearLayout passwordContainer;
    public LinearLayout verifyCodeContainer;

    public RelativeLayout accountPasswordContainer;   // 账号登录容器
    public RelativeLayout emailPasswordContainer;     // 邮箱+密码登录容器
    public EditText accountInput;                    // 账号输入框
    public EditText emailPasswordInput;              // 邮箱密码输入框
    public ImageView emailPasswordToggle;            // 邮箱密码显示/隐藏按钮

    // 登录/注册按钮和相关操作
    public EditText verifyCodeInput;
    public TextView getCodeButton;
    public Button loginButton;
    public TextView registerNowText;
    public TextView forgotPasswordText;
    public Button guestLoginButton;

    // 第三方登录按钮
    public ImageView instagramIcon;
    public ImageView googleIcon;
    public ImageView facebookIcon;

    // 协议复选框
    public CheckBox agreementCheckBox;

    public TextView agreementText;
    public AccountManager accountManager;
    public TextView errorHintText;

    // 加载对话框
    public AlertDialogHolder loadingDialog;

    // 第三方登录管理器
    public ThirdPartyLoginManager thirdPartyLoginManager;
    /**
     * Registered in initViews; thirdPartyLogin refuses to start Google sign-in while this is still
     * null.
     */
    public ActivityResultLauncher googleSignInLauncher;
    /**
     * onActivityResult parses the returned Intent as a Google sign-in result only when the request
     * code equals this value.
     */
    public final int googleRequestCode = 1001; // Google登录返回码

    public RadioGroup authMethodGroup;
    /**
     * Read by switchLoginTab together with the tab index to pick one of four field layouts, so
     * change it before calling switchLoginTab again.
     */
    public boolean isPasswordMode = true;//是否是密码登录模式
    public ImageView passwordToggle;
    public ImageView passwordLine;
    public ImageView codeLine;
    /**
     * Set in initViews only by an exact match of the system language against "zh-CN".
     */
    public boolean isPhoneMode = true; // 是否是中文环境
    /**
     * Each password field keeps its own visibility flag, so toggling the account password never
     * flips the state of the email password field.
     */
    public boolean passwordVisible = false;

    public boolean emailPasswordVisible = false;

    public View backgroundView;
    public EditText passwordInput;
    /**
     * Cancelled in onDestroy when non-null, so its ticks do not run against a destroyed activity.
     */
    public CountDownTimer countDownTimer;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Left empty; all setup happens in initViews.
     */
    @Override
    public final void onBeforeInitViews() {

    }

    @Override
    public final void initViews() {
        // Fetched before the early return below, so it is set even when the screen closes right
        // away.
        accountManager = AccountManager.getInstance(this);

        // 检查是否是中文环境
        isPhoneMode = AppBaseUtils.getSystemLanguage().equals("zh-CN");

        // 初始化第三方登录
        KLog.d(Log.VERBOSE, "UnifiedLoginActivity", "开始初始化第三方登录");
        // Registered here during view setup because AndroidX requires activity result launchers to
        // be registered before the activity is started; results go to a MultiCallback built with
        // this activity and 10.
        googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(this, 10));

        // A failing constructor is only logged, which leaves thirdPartyLoginManager null;
        // thirdPartyLogin and onActivityResult both check for null before using it.
        try {
            thirdPartyLoginManager = new ThirdPartyLoginManager(this);
            KLog.d(Log.VERBOSE, "UnifiedLoginActivity", "ThirdPartyLoginManager创建成功");
        } catch (Exception e) {
            KLog.d(Log.WARN, "UnifiedLoginActivity", FragmentUtils.appendExceptionMessage(e, new StringBuilder("ThirdPartyLoginManager创建失败: ")));
        }

        // 创建失败时不设置回调，继续初始化页面
        if (thirdPartyLoginManager != null) {
            // onActivityResult and thirdPartyLogin cast this listener back to CallbackDispatcher,
            // so assigning another listener type would make those casts throw.
            thirdPartyLoginManager.loginListener = new CallbackDispatcher(this, 24);

            KLog.d(Log.VERBOSE, "UnifiedLoginActivity", "第三方登录初始化完成");
        }

        // 检查是否已登录
        SessionHelper sessionHelper = SessionHelper.getInstance(this);
        // The flag defaults to false, so a device with no stored session stays on the login
        // screen.
        if (((SharedPreferences) sessionHelper.target).getBoolean("is_logged_in", false)) {
            // 已登录，直接跳转到主页
            KLog.log("已登录");
            startMainActivity();
            // Returning here skips every findViewById below, leaving the view fields null; this is
            // only sound because startMainActivity has already called finish().
            return;
        }

        // 初始化自定义字体
        CircleImageView avatarView = findViewById(com.guangshen.beambox.R.id.iv_avatar);
        TextView text1 = findViewById(com.guangshen.beambox.R.id.tv_app_name);

        try {
            // 尝试从 app/src/main/res/font 目录加载字体文件
            Typeface customFont = FontUtils.getFont(this, com.guangshen.beambox.R.font.zcoolkuaile_regular);
            // A null font, like any exception during loading, leaves the layout's default typeface
            // on the app name.
            if (customFont != null) {
                text1.setTypeface(customFont);
            }
        } catch (Exception e) {
            KLog.d(Log.WARN, "UnifiedLoginActivity", FragmentUtils.appendExceptionMessage(e, new StringBuilder("Failed to apply custom font: ")));
        }

        // 初始化视图
        RadioGroup loginTypeGroup = findViewById(com.guangshen.beambox.R.id.rg_login_type);
        TextView accountRadioButton = findViewById(com.guangshen.beambox.R.id.rb_account);
        TextView emailRadioButton = findViewById(com.guangshen.beambox.R.id.rb_email);
        backgroundView = findViewById(com.guangshen.beambox.R.id.view_bg);
        LinearLayout loginLayout = findViewById(com.guangshen.beambox.R.id.ll_login);
        authMethodGroup = findViewById(com.guangshen.beambox.R.id.rg_auth_method);
        codeLine = findViewById(com.guangshen.beambox.R.id.iv_code_line);
        passwordLine = findViewById(com.guangshen.beambox.R.id.iv_pas_line);
        this.passwordLayout = findViewById(com.guangshen.beambox.R.id.ll_password);

        verifyCodeLayout = findViewById(com.guangshen.beambox.R.id.ll_verify_code);

        passwordTab = findViewById(com.guangshen.beambox.R.id.tv_password);
        verifyCodeTab = findViewById(com.guangshen.beambox.R.id.tv_verify_code);

        LinearLayout accountContainer = findViewById(com.guangshen.beambox.R.id.ll_account_container);
        LinearLayout emailContainer = findViewById(com.guangshen.beambox.R.id.ll_email_container);
        passwordContainer = findViewById(com.guangshen.beambox.R.id.ll_password_container);
        verifyCodeContainer = findViewById(com.guangshen.beambox.R.id.ll_verify_code_container);

        accountPasswordContainer = findViewById(com.guangshen.beambox.R.id.rl_account_password_container);
        emailPasswordContainer = findViewById(com.guangshen.beambox.R.id.rl_email_password_container);
        accountInput = findViewById(com.guangshen.beambox.R.id.et_account);
        passwordInput = findViewById(com.guangshen.beambox.R.id.et_password);
        passwordToggle = findViewById(com.guangshen.beambox.R.id.iv_password_toggle);
        KLog.log("当前语言环境：" + AppBaseUtils.getSystemLanguage());
        // The hint uses the same exact language match as isPhoneMode: "zh-CN" gets the phone hint,
        // while another code such as "zh-TW" gets the email hint.
        if (AppBaseUtils.getSystemLanguage().equals("zh-CN")) {
            accountInput.setHint(getString(com.guangshen.beambox.R.string.login_phone_hint));
        } else {
            accountInput.setHint(getString(com.guangshen.beambox.R.string.login_email_hint));
        }
        emailPasswordInput = findViewById(com.guangshen.beambox.R.id.et_email_password);
        emailPasswordToggle = findViewById(com.guangshen.beambox.R.id.iv_email_password_toggle);
        verifyCodeInput = findViewById(com.guangshen.beambox.R.id.et_verify_code);
        getCodeButton = findViewById(com.guangshen.beambox.R.id.tv_get_code);
        loginButton = findViewById(com.guangshen.beambox.R.id.btn_login);
        registerNowText = findViewById(com.guangshen.beambox.R.id.tv_register_now);
        forgotPasswordText = findViewById(com.guangshen.beambox.R.id.tv_forgot_password);

        guestLoginButton = findViewById(com.guangshen.beambox.R.id.btn_guest_login);

        // Must run after all containers and forgotPasswordText are looked up, because
        // switchLoginTab sets their visibility; calling it earlier would dereference null fields.
        switchLoginTab(0);

        // 第三方登录按钮
        LinearLayout thirdPartyContainer = findViewById(com.guangshen.beambox.R.id.ll_third_party_login);
        instagramIcon = findViewById(com.guangshen.beambox.R.id.iv_instagram);
        instagramIcon.setVisibility(View.GONE); // 暂时隐藏Instagram图标，因为功能未开放
        googleIcon = findViewById(com.guangshen.beambox.R.id.iv_google);
        facebookIcon = findViewById(com.guangshen.beambox.R.id.iv_facebook);
        // The Facebook icon is hidden too, although a click listener is still attached to it
        // below.
        facebookIcon.setVisibility(View.GONE);
        /**
         * 协议勾选框
         */
        agreementCheckBox = findViewById(com.guangshen.beambox.R.id.cb_agreement);
        agreementText = findViewById(com.guangshen.beambox.R.id.tv_agreement);

        //从MMKV获取协议勾选状态,将存储状态勾选到界面
        boolean agreementStatus = MMKVUtils.getBoolean("agreementSelectStatus", false);
        // Restores the checkbox from MMKV key agreementSelectStatus; with no stored value it
        // starts unchecked, which blocks third-party sign-in until the user ticks it.
        agreementCheckBox.setChecked(agreementStatus);
        // 错误提示
        errorHintText = findViewById(com.guangshen.beambox.R.id.tv_error_hint);
        // 游客登录按钮的渐变描边背景
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density: at density 3.0 the stroke is 6 px and the corner
        // radius 84 px.
        float strokeWidth = 2.0f * density;
        GradientBorderDrawable borderDrawable = new GradientBorderDrawable();
        borderDrawable.cornerRadius = 28.0f * density;
        borderDrawable.borderWidth = strokeWidth;
        borderDrawable.gradientColors = new int[]{-1, -10593801};
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG, so the rounded border is drawn smoothed.
        Paint paint = new Paint(1);
        borderDrawable.paint = paint;
        paint.setStyle(Paint.Style.STROKE);
        borderDrawable.paint.setStrokeWidth(strokeWidth);
        borderDrawable.rect = new RectF();
        guestLoginButton.setBackground(borderDrawable);

        // Every clickable view gets its own LoginClickListener, told apart only by the integer;
        // the values used here run from 0 to 11, each exactly once.
        passwordLayout.setOnClickListener(new LoginClickListener(this, 4));
        verifyCodeLayout.setOnClickListener(new LoginClickListener(this, 8));
        // Radio changes in authMethodGroup go to PasswordModeListener, which is built with this
        // activity.
        authMethodGroup.setOnCheckedChangeListener(new PasswordModeListener(this));
        // 设置密码可见性切换（账号密码）
        passwordToggle.setOnClickListener(new LoginClickListener(this, 9));
        // 设置密码可见性切换（邮箱密码）
        emailPasswordToggle.setOnClickListener(new LoginClickListener(this, 10));

        // 获取验证码按钮点击事件
        getCodeButton.setOnClickListener(new LoginClickListener(this, 11));

        // 登录按钮点击事件
        loginButton.setOnClickListener(new LoginClickListener(this, 0));

        // 注册按钮点击事件
        registerNowText.setOnClickListener(new LoginClickListener(this, 1));

        // 忘记密码点击事件
        forgotPasswordText.setOnClickListener(new LoginClickListener(this, 2));

        // 游客登录按钮点击事件
        guestLoginButton.setOnClickListener(new LoginClickListener(this, 3));

        // 第三方登录按钮点击事件
        instagramIcon.setOnClickListener(new LoginClickListener(this, 5));
        googleIcon.setOnClickListener(new LoginClickListener(this, 6));
        facebookIcon.setOnClickListener(new LoginClickListener(this, 7));

        // 设置协议文本点击事件
        String fullText = getString(com.guangshen.beambox.R.string.login_string_10);
        String userAgreementKey = getString(com.guangshen.beambox.R.string.user_agreement_key);
        String privacyAgreementKey = getString(com.guangshen.beambox.R.string.privacy_policy_key);
        SpannableString spannableString = new SpannableString(fullText);

        // indexOf matches only the first occurrence; if a key is missing from the localized text
        // (-1) no span is added and that part stays plain text.
        int userAgreementIndex = fullText.indexOf(userAgreementKey);
        if (userAgreementIndex != -1) {
            // LoginLinkSpan gets 1 for the user agreement and 0 for the privacy policy;
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            spannableString.setSpan(new LoginLinkSpan(this, 1), userAgreementIndex, userAgreementIndex + userAgreementKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int privacyAgreementIndex = fullText.indexOf(privacyAgreementKey);
        if (privacyAgreementIndex != -1) {
            spannableString.setSpan(new LoginLinkSpan(this, 0), privacyAgreementIndex, privacyAgreementIndex + privacyAgreementKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementText.setText(spannableString);
        // LinkMovementMethod makes the TextView pass taps to clickable spans in its text; without
        // it the agreement links would not react.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // 协议复选框监听
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener());

        // 检查是否需要显示隐私政策对话
        boolean privacyPolicyDialogAccepted = MMKVUtils.getBoolean("privacyPolicyDialogAccepted", false);
        // The popup appears only until acceptance is stored in MMKV and only while the activity is
        // still alive; back press and outside taps cannot dismiss it.
        if (!privacyPolicyDialogAccepted && !isFinishing() && !isDestroyed()) {
            // 显示隐私政策对话框
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new CustomPrivacyPolicyPopup(this, new PrivacyLoginCallback(this)))
                    .show();
        }

        // 初始化 GoogleSignInClient
        // The default options with an ID token for the server client, the e-mail and the profile.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestProfile()
                .build();
        // The client is built even when the manager is missing, but it is only handed over when
        // the manager exists.
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        // 将 googleSignInClient 传递给 ThirdPartyLoginManager
        if (thirdPartyLoginManager != null) {
            thirdPartyLoginManager.googleSignInClient = googleSignInClient;
            Log.d("ThirdPartyLoginManager", "GoogleSignInClient 已设置: " + true);
            KLog.d(Log.VERBOSE, "UnifiedLoginActivity", "已将 googleSignInClient 传入 ThirdPartyLoginManager");
        }
    }

    @Override
    public void onClick(View p0) {
    }

    /**
     * 切换登录方式
     */
    public final void switchLoginTab(int type) {
        // Type 0 selects the first tab and any other value the second; combined with
        // isPasswordMode this gives four layouts, e.g. type 1 with isPasswordMode true shows the
        // email password field and hides the account field.
        if (type == 0) {
            codeLine.setVisibility(View.GONE);
            passwordLine.setVisibility(View.VISIBLE);
            passwordTab.setTextColor(getResources().getColor(com.guangshen.beambox.R.color.black2));
            verifyCodeTab.setTextColor(getResources().getColor(com.guangshen.beambox.R.color.color_7D7D7D));
            // Account plus password, with the forgot-password link visible.
            if (isPasswordMode) {
                // 密码登录：显示账号+密码
                passwordContainer.setVisibility(View.VISIBLE);
                accountPasswordContainer.setVisibility(View.VISIBLE);
                emailPasswordContainer.setVisibility(View.GONE);
                verifyCodeContainer.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.VISIBLE);
            } else {
                // 短信验证码登录
                passwordContainer.setVisibility(View.GONE);
                accountPasswordContainer.setVisibility(View.GONE);
                emailPasswordContainer.setVisibility(View.GONE);
                verifyCodeContainer.setVisibility(View.VISIBLE);
                forgotPasswordText.setVisibility(View.GONE);
            }
        } else {
            // Reached for every non-zero type, not only 1.
            codeLine.setVisibility(View.VISIBLE);
            passwordLine.setVisibility(View.GONE);
            verifyCodeTab.setTextColor(getResources().getColor(com.guangshen.beambox.R.color.black2));
            passwordTab.setTextColor(getResources().getColor(com.guangshen.beambox.R.color.color_7D7D7D));
            if (isPasswordMode) {
                // 邮箱+密码
                passwordContainer.setVisibility(View.VISIBLE);
                accountPasswordContainer.setVisibility(View.GONE);
                emailPasswordContainer.setVisibility(View.VISIBLE);
                verifyCodeContainer.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.VISIBLE);
            } else {
                // 验证码模式
                passwordContainer.setVisibility(View.GONE);
                accountPasswordContainer.setVisibility(View.GONE);
                emailPasswordContainer.setVisibility(View.GONE);
                verifyCodeContainer.setVisibility(View.VISIBLE);
                forgotPasswordText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called first so fragments and other registered handlers still receive
        // the result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException, which the catch below turns
                // into a log line and a toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String email = account.getEmail(); // 获取用户邮箱
                // 获取用户其他信息
                String displayName = account.getDisplayName(); // 获取用户姓名
                KLog.d(Log.VERBOSE, "UnifiedLoginActivity", "Google登录成功 - 姓名: " + displayName + ", 邮箱: " + email);
                ThirdPartyLoginManager manager = this.thirdPartyLoginManager;
                if (manager != null) {
                    CallbackDispatcher listener = (CallbackDispatcher) manager.loginListener;
                    if (listener != null) {
                        // Success is forwarded as platform "Google" with the account id, display
                        // name and email; the name or email can be null when the account does not
                        // provide them.
                        listener.onThirdPartyLoginSuccess("Google", account.getId(), displayName, email);
                    }
                }
            } catch (ApiException e) {
                int code = e.getStatusCode();
                String msg = androidx.recyclerview.widget.AppHelpers.message(code, "Google登录失败，错误码: ");
                KLog.d(Log.WARN, "UnifiedLoginActivity", msg);
                // Known status codes map to fixed messages; any other code shows the same "error
                // code" text that was logged, e.g. a user cancel shows the cancel message instead
                // of a number.
                Toaster.show(
                        code == CommonStatusCodes.NETWORK_ERROR ? "网络连接失败，请检查网络后重试\n（在中国大陆可能无法访问Google服务）" :
                                code == CommonStatusCodes.DEVELOPER_ERROR ? "配置错误，请联系开发者" :
                                        code == GoogleSignInStatusCodes.SIGN_IN_FAILED ? "Google登录失败，请重试" :
                                                code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED ? "已取消Google登录" :
                                                        androidx.recyclerview.widget.AppHelpers.message(code, "Google登录失败，错误码: ")
                );
            }
        }
        // Every result, not only Google's, is passed to the Facebook CallbackManager so a Facebook
        // login started by the manager can finish; the cast requires the manager's callbackManager
        // to be a CallbackManager.
        ThirdPartyLoginManager mgr = thirdPartyLoginManager;
        if (mgr != null) {
            ((CallbackManager) mgr.callbackManager).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The timer may never have been created, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 未使用的点击回调保持空实现
    @Override

    public void onRightClick(View p0) {
    }

    @Override

    public void onTitleClick(View p0) {
    }

    @Override
    public final int getLayoutResId() {
        // Layout inflated by BaseActivity; initViews expects every id it looks up to exist in it.
        return com.guangshen.beambox.R.layout.activity_unified_login2;
    }

    /**
     * 切换密码可见性，flag 为 true 时切换邮箱密码
     */
    public final void togglePasswordVisibility(EditText tv_password,
                                            ImageView password_toggle,
                                            boolean flag) {
        // flag decides which stored state flips, not the views passed in, so the caller must pass
        // the EditText and icon that match it or the icon and the flag drift apart.
        if (flag) {
            emailPasswordVisible = !emailPasswordVisible;
            if (emailPasswordVisible) {
                // VISIBLE_PASSWORD shows the text plainly, while PASSWORD masks it.
                tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                password_toggle.setImageResource(com.guangshen.beambox.R.drawable.ic_eye_visible);
            } else {
                tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password_toggle.setImageResource(com.guangshen.beambox.R.drawable.ic_eye_invisible);
            }
        } else {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                password_toggle.setImageResource(com.guangshen.beambox.R.drawable.ic_eye_visible);
            } else {
                tv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                password_toggle.setImageResource(com.guangshen.beambox.R.drawable.ic_eye_invisible);
            }
        }

        // 将光标移到末尾
        tv_password.setSelection(tv_password.getText().length());
    }

    /**
     * 震动提示
     */
    public static void vibrate(UnifiedLoginActivity activity) {
        // "vibrator" is the Context.VIBRATOR_SERVICE name; the method is static and takes the
        // activity explicitly.
        Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 100 ms pulse, skipped on devices without a vibrator.
            vibrator.vibrate(100L);
        }
    }

    public final void shakeView(View view) {
        // The animation is loaded fresh on every call and restarts any running one on the view.
        Animation shake = AnimationUtils.loadAnimation(this, com.guangshen.beambox.R.anim.shake);
        view.startAnimation(shake);
    }

    /**
     * 显示错误提示
     */
    public final void showErrorHint(String message) {
        // The text is set before the hint is shown; a runnable posted to the main looper 3000 ms
        // later, built as DispatchRunnable2 with this activity and 6, takes care of hiding it.
        errorHintText.setText(message);
        errorHintText.setVisibility(View.VISIBLE); // 显示错误提示
        // 3秒后自动隐藏
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable2(this, 6), 3000L);
    }

    /**
     * 启动主界面
     */
    public final void startMainActivity() {
        // finish() removes the login screen, so Back from the main screen does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 选择登录方式
     */
    public final void thirdPartyLogin(String platform) {
        // Entry point for the third-party icon listeners; the platform string must match "Google",
        // "Facebook" or "Instagram" exactly.
        KLog.log("选择登录方式：" + platform);

        // 检查第三方登录管理器是否已初始化
        ThirdPartyLoginManager mgr = thirdPartyLoginManager;
        // Without a manager the request ends with only a log line and no message to the user.
        if (mgr == null) {
            KLog.d(Log.WARN, "UnifiedLoginActivity", "第三方登录管理器未初始化");
            return;
        }

        // 检查协议是否已同意
        if (!agreementCheckBox.isChecked()) {
            // An unchecked agreement blocks every platform: the agreement text appears as the
            // error hint and the checkbox shakes.
            showErrorHint(getString(com.guangshen.beambox.R.string.login_string_10));
            shakeView(agreementCheckBox);
            return;
        }

        // Google登录特殊处理
        if ("Google".equals(platform)) {
            try {
                // Play Services are checked before Google sign-in; an unavailable status or a
                // failing check only logs and returns, so the user sees no message.
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                if (status != ConnectionResult.SUCCESS) {
                    KLog.d(Log.INFO, "UnifiedLoginActivity", "Google Play Services不可用，错误码: " + status);
                    KLog.d(Log.INFO, "UnifiedLoginActivity", "检测到无法访问Google服务，建议用户使用其他登录方式");
                    return;
                }
            } catch (Exception e) {
                KLog.d(Log.WARN, "UnifiedLoginActivity", FragmentUtils.appendExceptionMessage(e, new StringBuilder("检查Google服务失败: ")));
                KLog.d(Log.INFO, "UnifiedLoginActivity", "检测到无法访问Google服务，建议用户使用其他登录方式");
                return;
            }
            KLog.d(Log.INFO, "UnifiedLoginActivity", "注意：Google登录需要Google Play Services，在国内可能无法正常使用");
        }

        try {
            // The hash is a quick pre-dispatch, and each branch confirms with equals, so a
            // colliding string falls through to the unknown-platform log.
            int hash = platform.hashCode();
            if (hash != 561774310) {
                if (hash != 2032871314) {
                    if (hash == 2138589785 && platform.equals("Google")) {
                        ActivityResultLauncher launcher = googleSignInLauncher;
                        if (launcher != null) {
                            // The launcher registered in initViews is handed to the manager, which
                            // starts the sign-in intent through it.
                            mgr.startGoogleLogin(launcher);
                            return;
                        }
                        KLog.d(Log.WARN, "UnifiedLoginActivity", "Google登录启动器未初始化");
                        return;
                    }
                } else if (platform.equals("Instagram")) {
                    android.util.Log.w("ThirdPartyLoginManager", "Instagram登录功能尚未完全实现，需要使用Instagram Basic Display API");
                    // Instagram never starts a flow; it reports failure through the same listener
                    // used for successful logins.
                    CallbackDispatcher listener = (CallbackDispatcher) mgr.loginListener;
                    if (listener != null) {
                        listener.onThirdPartyLoginFailure("Instagram", "Instagram登录暂未开放");
                    }
                    return;
                }
            } else if (platform.equals("Facebook")) {
                mgr.startFacebookLogin();
                return;
            }
            // Reached for unrecognized names and for hash matches that fail the equals check.
            KLog.d(Log.INFO, "UnifiedLoginActivity", "未知的第三方登录平台: " + platform);
        } catch (Exception e) {
            // A null platform passes the Google check, then throws on hashCode inside this try and
            // ends here, as do exceptions from the manager's start methods.
            KLog.d(Log.WARN, "UnifiedLoginActivity", FragmentUtils.appendExceptionMessage(e, FragmentUtils.newBuilderWithTwo(platform, " 登录异常: ")), e);
        }
    }

    /**
     * 显示或隐藏加载对话框
     */
    public final void toggleLoadingDialog(boolean show) {
        // The dialog is created lazily once and reused; making it non-cancelable stops Back from
        // dismissing it while work is in progress.
        if (show) {
            if (loadingDialog == null) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.params.cancelable = false;
                builder.applyLoadingStyle();
                loadingDialog = builder.create();
            }

            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
