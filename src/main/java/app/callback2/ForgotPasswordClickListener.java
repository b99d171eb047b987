/*
 * Drives the forgot-password form, with the action given at construction selecting the job. Action
 * 0 validates and submits a new password, 1 and 2 toggle visibility of the two password fields,
 * and any other value sends a verification code. Submission checks the account, then the code,
 * then the password, and stops at the first failure with an error message. The trimmed account is
 * kept in activity.pendingText. Passwords are sent as MD5 hashes through NetworkManager. loginType
 * routes the request to the email or phone endpoint, and ApiCallback handles the reply.
 */
package app.callback2;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailPasswordRequest;
import com.example.nn20.network.model.RegisterPasswordRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MD5Util;
import com.guangshen.beambox.R;

import app.common.ApiCallback;
import app.events.Clock;
import app.callback3.SharedCallback;

/**
 * 忘记密码页点击监听器：提交新密码、切换密码可见性、发送验证码
 */
public final class ForgotPasswordClickListener implements View.OnClickListener {

    public final ForgotPasswordActivity activity;
    public final int action; // 0: 表单提交, 1: 密码显示切换, 2: 确认密码显示切换, 其他: 发送验证码

    public ForgotPasswordClickListener(ForgotPasswordActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The trimmed account is stored in pendingText during the empty check, and later
                // steps read it from there. forgotType 1 selects the phone wording and any other
                // value the email wording.
                if (TextUtils.isEmpty(activity.pendingText = AppHelpers.trimmedText(activity.accountInput))) {
                    if (activity.forgotType == 1) {
                        activity.showError(activity.getString(R.string.login_phone_hint));
                    } else {
                        activity.showError(activity.getString(R.string.login_email_hint));
                    }
                    activity.shakeView(activity.accountInput);
                    return;
                }
                StringBuilder builder = new StringBuilder("类型：");
                // Only builds a log line; it has no effect on validation.
                AppHelpers.appendAndLog(activity.forgotType, builder);
                // The account format is checked according to forgotType, while the request route
                // further down is picked by loginType.
                if (activity.forgotType == 1) {
                    if (!AppBaseUtils.isValidPhone(activity.pendingText)) {
                        activity.showError(activity.getString(R.string.login_valid_hone));
                        return;
                    }
                } else {
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(activity.pendingText).matches()) {
                        activity.showError(activity.getString(R.string.login_valid_email));
                        return;
                    }
                }
                String verificationCode = AppHelpers.trimmedText(activity.codeInput);
                if (TextUtils.isEmpty(verificationCode)) {
                    activity.showError(activity.getString(R.string.login_verification_code_hint));
                    activity.shakeView(activity.codeInput);
                    return;
                }
                String newPassword = AppHelpers.trimmedText(activity.passwordInput);
                String confirmPassword = AppHelpers.trimmedText(activity.confirmPasswordInput);

                // Length must be 8 to 15 characters. This runs before the pattern check, so input
                // of the wrong length gets the length message rather than the format one.
                if (newPassword.isEmpty()
                        || newPassword.length() < 8 || newPassword.length() > 15) {
                    activity.showError(activity.getString(R.string.set_password_tips2));
                    activity.shakeView(activity.passwordInput);
                    activity.vibrate();
                    return;
                }
                // Requires at least one letter and one digit, and allows only letters, digits and
                // @$!%*#?&. For example, "abc12345" passes, "abcdefgh" fails for lacking a digit,
                // and "abc 1234" fails on the space.
                if (!newPassword.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d@$!%*#?&]{8,15}$")) {
                    activity.showError(activity.getString(R.string.set_password_tips3));
                    activity.shakeView(activity.passwordInput);
                    activity.vibrate();
                    return;
                }
                // Checked last, so a mismatch is reported only when the new password is already
                // valid.
                if (!newPassword.equals(confirmPassword)) {
                    activity.showError(activity.getString(R.string.set_password_not_match));
                    activity.shakeView(activity.confirmPasswordInput);
                    activity.vibrate();
                    return;
                }

                // Both fields are hashed and sent in the request. They are equal by this point, so
                // their hashes match.
                String md5NewPassword = MD5Util.md5(newPassword);
                String md5ConfirmPassword = MD5Util.md5(confirmPassword);
                String nullText = "null";
                if ("email".equals(activity.loginType)) {
                    String email = activity.pendingText;
                    // Clock mode 19 receives the local error messages below and is also handed to
                    // ApiCallback mode 20 for the email request's result.
                    Clock callback = new Clock(activity, 19);
                    if (TextUtils.isEmpty(md5NewPassword)) {
                        callback.onError("密码不能为空");
                    } else if (!md5NewPassword.equals(md5ConfirmPassword)) {
                        callback.onError("两次输入的密码不一致");
                    } else {
                        EmailPasswordRequest request = new EmailPasswordRequest(email, verificationCode,
                                md5NewPassword, md5ConfirmPassword);
                        KLog.debug("邮箱设置密码(email=" + email + "): " + request);
                        String token = activity.presenter.getToken();
                        // 不在日志中输出 token 原文
                        KLog.debug("使用token设置邮箱密码: " + (token != null ? "***" : nullText));
                        NetworkManager.getApi().setEmailPassword(token, request)
                                .enqueue(new ApiCallback(20, activity.presenter, callback, false));
                    }
                } else {
                    String phone = activity.pendingText;
                    // The phone path has no hash checks and goes straight to the request. Its
                    // result passes through ApiCallback mode 28 to SharedCallback mode 19.
                    SharedCallback callback = new SharedCallback(activity, 19);
                    RegisterPasswordRequest request = new RegisterPasswordRequest(phone, verificationCode,
                            md5NewPassword, md5ConfirmPassword);
                    KLog.debug("设置密码(phone=" + phone + "): " + request);
                    String token = activity.presenter.getToken();
                    // 不在日志中输出 token 原文
                    KLog.debug("使用token设置密码: " + (token != null ? "***" : nullText));
                    NetworkManager.getApi().setPassword(token, request)
                            .enqueue(new ApiCallback(28, activity.presenter, callback, false));
                }
                break;
            case 1: // 密码可见性切换
                // Passes the field, its toggle icon and the same number as this action.
                activity.togglePasswordVisibility(activity.passwordInput, activity.passwordToggle, 1);
                break;

            case 2: // 确认密码可见性切换
                activity.togglePasswordVisibility(activity.confirmPasswordInput, activity.confirmPasswordToggle, 2);
                break;

            default: // 发送验证码
                // The code route follows loginType. Any value other than "email", null included,
                // is treated as a phone number.
                if (!"email".equals(activity.loginType)) {
                    String phone = AppHelpers.trimmedText(activity.accountInput);
                    if (TextUtils.isEmpty(phone)) {
                        activity.showError(activity.getString(R.string.login_phone_hint));
                        activity.shakeView(activity.accountInput);
                    } else if (!AppBaseUtils.isValidPhone(phone)) {
                        activity.showError(activity.getString(R.string.login_valid_hone));
                        activity.shakeView(activity.accountInput);
                    } else {
                        // ForgotPasswordCallback receives the account plus 0 for phone or 1 for
                        // email.
                        activity.presenter.sendPhoneCode(phone,
                                new ForgotPasswordCallback(activity, phone, 0));
                    }
                } else {
                    String email = AppHelpers.trimmedText(activity.accountInput);
                    if (TextUtils.isEmpty(email)) {
                        activity.showError(activity.getString(R.string.login_email_hint));
                        activity.shakeView(activity.accountInput);
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        activity.showError(activity.getString(R.string.login_valid_email));
                        activity.shakeView(activity.accountInput);
                    } else {
                        activity.presenter.sendEmailCode(email,
                                new ForgotPasswordCallback(activity, email, 1));
                    }
                }
                break;
        }
    }
}
