/*
 * Handles every button on the unified login screen with one listener class, choosing the behavior
 * from an action code fixed at construction. Login submission reads the activity's isPhoneMode and
 * isPasswordMode flags to pick one of four flows: phone or email, each with a password or a
 * verification code. Each flow checks its input fields and, on failure, shows an error hint and
 * shakes the offending view. Otherwise it shows the loading dialog and enqueues a request through
 * NetworkManager's API service, with a callback that receives the activity's AccountManager. Other
 * codes open the registration or password-recovery screens, start guest or third-party login,
 * switch tabs, toggle password visibility or send a verification code.
 */
package app.callback2;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import auth.AccountManager;
import auth.PhoneLoginCallback;
import app.callback3.SharedCallback;
import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailLoginRequest;
import com.example.nn20.network.model.PhoneLoginRequest;
import com.example.nn20.network.model.TouristLoginRequest;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MD5Util;
import com.guangshen.beambox.R;
import app.events.Clock;
import app.common.ApiCallback;
import network.RetrofitCallback;

/**
 * 统一登录页面各按钮的点击处理。
 */
public final class LoginClickListener implements android.view.View.OnClickListener {
    /**
     * Picks the onClick branch: 0 submits login, 1 and 2 open the register and forgot-password
     * screens, 3 is guest login, and 4 and 8 switch tabs. Codes 5 to 7 start third-party login, 9
     * and 10 toggle password visibility, and any other value sends a verification code.
     */
    public final int action;
    public final UnifiedLoginActivity activity;

    public LoginClickListener(UnifiedLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Stays "email" unless phone mode is on, in which case cases 1 and 2 pass "account" as the
        // login_type extra.
        String loginType = "email";
        UnifiedLoginActivity activity = this.activity;
        switch (action) {
            case 0:
                // The agreement box gates every login flow; while it is unchecked, no field is
                // validated and nothing is sent.
                if (!activity.agreementCheckBox.isChecked()) {
                    KLog.log(2, "UnifiedLoginActivity", "performLogin() called, cbAgreement.isChecked()=false");
                    activity.showErrorHint(activity.getString(R.string.register_agreement_reminder));
                    activity.shakeView(activity.agreementCheckBox);
                    return;
                }

                // isPhoneMode picks the phone or email flow. Within each flow, isPasswordMode,
                // which cases 4 and 8 set, picks password or code login.
                if (activity.isPhoneMode) {
                    // 手机号登录模式
                    String account = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                    if (TextUtils.isEmpty(account)) {
                        activity.showErrorHint(activity.getString(R.string.login_account_hint));
                        activity.shakeView(activity.accountInput);
                        return;
                    }
                    if (activity.isPasswordMode) {
                        // 密码登录
                        String phone = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.passwordInput);
                        KLog.info("密码：******");

                        if (TextUtils.isEmpty(phone)) {
                            activity.showErrorHint(activity.getString(R.string.login_password_hint));
                            activity.shakeView(activity.passwordInput);
                            return;
                        }
                        // The loading dialog is shown before hashing, and also before the early
                        // onError path below.
                        activity.toggleLoadingDialog(true);
                        // The request carries the MD5 digest from MD5Util, not the typed password.
                        String account2 = MD5Util.md5(phone);
                        AccountManager accountManager = activity.accountManager;
                        Clock clock = new Clock(activity, 24);
                        // account was already checked non-empty above, so this branch runs only on
                        // an empty digest; the error then goes to the Clock and no request is
                        // made.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account2)) {
                            clock.onError("账号或密码不能为空");
                            return;
                        }
                        PhoneLoginRequest request = PhoneLoginRequest.forPasswordLogin(account, account2);
                        KLog.info("开始登录: " + request.toString());
                        // enqueue returns at once; RetrofitCallback receives the response with the
                        // account manager, the typed account and the Clock.
                        NetworkManager.getApiService().passwordLogin(request).enqueue(new RetrofitCallback(accountManager, account, clock, 8));
                        return;
                    }
                    // 验证码登录
                    String cbAutoLogin = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.verifyCodeInput);
                    if (TextUtils.isEmpty(cbAutoLogin)) {
                        activity.showErrorHint(activity.getString(R.string.login_verification_code_hint));
                        activity.shakeView(activity.verifyCodeInput);
                        return;
                    }
                    activity.toggleLoadingDialog(true);
                    AccountManager accountManager2 = activity.accountManager;
                    SharedCallback sharedCallback = new SharedCallback(activity, 26);
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(cbAutoLogin)) {
                        sharedCallback.onError("手机号或验证码不能为空");
                        return;
                    } else {
                        // The code is sent as typed, without hashing, and PhoneLoginCallback wraps
                        // the SharedCallback for the result.
                        PhoneLoginRequest phoneRequest = PhoneLoginRequest.forCaptchaLogin(account, cbAutoLogin);
                        KLog.info("手机号验证码登录: " + phoneRequest);
                        NetworkManager.getApiService().captchaLogin(phoneRequest)
                                .enqueue(new PhoneLoginCallback(accountManager2, account, sharedCallback));
                        return;
                    }
                } else {
                    // 邮箱登录模式
                    String account = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                    KLog.info("邮箱：" + account);

                    if (TextUtils.isEmpty(account)) {
                        activity.showErrorHint(activity.getString(R.string.login_email_hint));
                        activity.shakeView(activity.accountInput);
                        return;
                    }
                    // Checks run in order, empty field first and then the Patterns.EMAIL_ADDRESS
                    // format. Either failure stops before the password or code field is read.
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                        activity.showErrorHint(activity.getString(R.string.login_valid_email));
                        activity.shakeView(activity.accountInput);
                        return;
                    }
                    if (activity.isPasswordMode) {
                        // 密码登录
                        String phone = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.passwordInput);
                        KLog.info("密码：******");

                        if (TextUtils.isEmpty(phone)) {
                            activity.showErrorHint(activity.getString(R.string.login_password_hint));
                            activity.shakeView(activity.passwordInput);
                            return;
                        }
                        activity.toggleLoadingDialog(true);
                        // As in phone mode, only the MD5 digest of the password is sent.
                        String account2 = MD5Util.md5(phone);
                        AccountManager accountManager = activity.accountManager;
                        SessionHelper sessionHelper = new SessionHelper(activity, 25);
                        // The email is known to be non-empty here, so only an empty digest routes
                        // the error to SessionHelper.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account2)) {
                            sessionHelper.onError("邮箱或密码不能为空");
                            return;
                        }
                        EmailLoginRequest emailRequest = EmailLoginRequest.forPasswordLogin(account, account2);
                        KLog.info("邮箱密码登录: " + emailRequest.toString());
                        NetworkManager.getApiService().emailPasswordLogin(emailRequest)
                                .enqueue(new RetrofitCallback(accountManager, account, sessionHelper, 7));
                        return;
                    }
                    // 验证码登录
                    String cbAutoLogin2 = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.verifyCodeInput);
                    if (TextUtils.isEmpty(cbAutoLogin2)) {
                        activity.showErrorHint(activity.getString(R.string.login_verification_code_hint));
                        activity.shakeView(activity.verifyCodeInput);
                        return;
                    }
                    activity.toggleLoadingDialog(true);
                    KLog.info("邮箱验证码登录");
                    AccountManager accountManager3 = activity.accountManager;
                    // Email code login reports through PrivacyLoginCallback, while the other three
                    // flows use Clock, SharedCallback and SessionHelper.
                    PrivacyLoginCallback privacyLoginCallback = new PrivacyLoginCallback(activity);
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(cbAutoLogin2)) {
                        privacyLoginCallback.onError("邮箱或验证码不能为空");
                        return;
                    } else {
                        EmailLoginRequest emailCaptchaRequest = EmailLoginRequest.forCaptchaLogin(account, cbAutoLogin2);
                        KLog.info("邮箱验证码登录: " + emailCaptchaRequest.toString());
                        NetworkManager.getApiService().emailCaptchaLogin(emailCaptchaRequest)
                                .enqueue(new RetrofitCallback(accountManager3, account, privacyLoginCallback, 6));
                        return;
                    }
                }
            case 1:
                // Registration opens with login_type "account" in phone mode and "email"
                // otherwise.
                if (activity.isPhoneMode) {
                    loginType = "account";
                }
                Intent intent = new Intent(activity, RegisterActivity2.class);
                intent.putExtra("login_type", loginType);
                activity.startActivity(intent);
                return;
            case 2:
                int i = UnifiedLoginActivity.DEFAULT_FLAG;
                Intent intent2 = new Intent(activity, ForgotPasswordActivity.class);
                // The same login_type rule as registration applies to password recovery.
                if (activity.isPhoneMode) {
                    loginType = "account";
                }
                intent2.putExtra("login_type", loginType);
                activity.startActivity(intent2);
                return;
            case 3:
                int i2 = UnifiedLoginActivity.DEFAULT_FLAG;
                TouristLoginRequest request2 = new TouristLoginRequest();
                // Guest login needs no agreement check or input. The device's ANDROID_ID from
                // Settings.Secure is read through the context held by
                // AccountManager.getInstance(activity).
                request2.setPhoneId(Settings.Secure.getString(AccountManager.getInstance(activity).context.getContentResolver(), "android_id"));
                NetworkManager.getApiService().touristLogin(request2).enqueue(new GuestLoginCallback(activity));
                return;
            case 4:
                // These flags are what case 0 reads: case 4 selects password login on tab 0, and
                // case 8 selects code login on tab 1.
                activity.isPasswordMode = true;
                activity.switchLoginTab(0);
                return;
            case 5:
                int i3 = UnifiedLoginActivity.DEFAULT_FLAG;
                activity.thirdPartyLogin("Instagram");
                return;
            case 6:
                int i4 = UnifiedLoginActivity.DEFAULT_FLAG;
                activity.thirdPartyLogin("Google");
                return;
            case 7:
                int i5 = UnifiedLoginActivity.DEFAULT_FLAG;
                activity.thirdPartyLogin("Facebook");
                return;

            case 8:
                activity.isPasswordMode = false;
                activity.switchLoginTab(1);
                return;
            case 9:
                // Case 9 toggles the phone password field and case 10 the email one; the last
                // argument tells them apart.
                activity.togglePasswordVisibility(activity.passwordInput, activity.passwordToggle, false);
                return;
            case 10:
                activity.togglePasswordVisibility(activity.emailPasswordInput, activity.emailPasswordToggle, true);
                return;
            default:
                // Any other code sends a verification code to the account field's value, validated
                // the same way as in the login flows.
                if (activity.isPhoneMode) {
                    String phone2 = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                    if (TextUtils.isEmpty(phone2)) {
                        activity.showErrorHint(activity.getString(R.string.login_phone_hint));
                        activity.shakeView(activity.accountInput);
                        return;
                    } else if (phone2 == null || !phone2.matches("^1[3-9]\\d{9}$")) {
                        activity.showErrorHint(activity.getString(R.string.login_valid_hone));
                        activity.shakeView(activity.accountInput);
                        return;
                    } else {
                        // The phone path goes through AccountManager.sendPhoneCode with
                        // UnifiedLoginCallback mode 0; the email path below uses mode 1.
                        activity.accountManager.sendPhoneCode(phone2, new UnifiedLoginCallback(activity, phone2, 0));
                        return;
                    }
                }
                String cbPrivacy = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                if (TextUtils.isEmpty(cbPrivacy)) {
                    activity.showErrorHint(activity.getString(R.string.login_email_hint));
                    activity.shakeView(activity.accountInput);
                    return;
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(cbPrivacy).matches()) {
                    activity.showErrorHint(activity.getString(R.string.login_valid_email));
                    activity.shakeView(activity.accountInput);
                    return;
                } else {
                    AccountManager accountManager5 = activity.accountManager;
                    UnifiedLoginCallback unifiedLoginCallback = new UnifiedLoginCallback(activity, cbPrivacy, 1);
                    if (TextUtils.isEmpty(cbPrivacy)) {
                        unifiedLoginCallback.onError("邮箱地址不能为空");
                        return;
                    } else {
                        KLog.info("发送邮箱验证码: " + cbPrivacy);
                        // The email code request is enqueued straight on the API service, with
                        // ApiCallback carrying the account manager and the UnifiedLoginCallback.
                        NetworkManager.getApiService().sendEmailCode(cbPrivacy).enqueue(new ApiCallback(16, accountManager5, unifiedLoginCallback, false));
                        return;
                    }
                }
        }
    }
}
