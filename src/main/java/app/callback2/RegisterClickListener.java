/*
 * Handles the buttons of RegisterActivity2, one listener per button chosen by mode. Submitting
 * validates the account, verification code and password in a fixed order and stops at the first
 * failure with an error message. It then hashes both passwords and sends either an email
 * registration or a token-authenticated set-password request, depending on activity.loginType. The
 * two toggle modes hand the matching input, toggle view and index to togglePasswordVisibility. The
 * send-code mode applies its own account check and asks loginHelper for an SMS or email code,
 * depending on whether the input contains '@'.
 */
package app.callback2;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import app.common.ApiCallback;
import app.callback3.SharedCallback;
import app.callbacks.CallbackDispatcher;
import com.example.nn20.activity.RegisterActivity2;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.EmailRegisterRequest2;
import com.example.nn20.network.model.RegisterPasswordRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MD5Util;
import com.guangshen.beambox.R;

/**
 * 注册界面按钮点击：提交注册、密码显隐切换、发送验证码
 */
public final class RegisterClickListener implements View.OnClickListener {

    // 0=提交注册, 1=密码显隐, 2=确认密码显隐, 其他=发送验证码
    public final int mode;
    public final RegisterActivity2 activity;

    public RegisterClickListener(RegisterActivity2 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity2 activity = this.activity;
        switch (mode) {
            case 0:
                // The trimmed account text is kept in activity.phoneNumber even when it is an
                // email address, and the requests below read it from there.
                activity.phoneNumber = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                if (TextUtils.isEmpty(activity.phoneNumber)) {
                    // accountType 1 selects the phone hint and phone validation; any other value
                    // selects the email ones, here and in the format check below.
                    if (activity.accountType == 1) {
                        activity.showError(activity.getString(R.string.login_phone_hint));
                    } else {
                        activity.showError(activity.getString(R.string.login_email_hint));
                    }
                    activity.shakeView(activity.accountInput);
                } else {
                    boolean isValid;
                    if (activity.accountType == 1) {
                        isValid = AppBaseUtils.isValidPhone(activity.phoneNumber);
                        // A failed format check returns without shaking the field, unlike the
                        // empty-input case above.
                        if (!isValid) {
                            // 手机号验证失败
                            activity.showError(activity.getString(R.string.login_valid_hone));
                            return;
                        }
                    } else {
                        isValid = Patterns.EMAIL_ADDRESS.matcher(activity.phoneNumber).matches();
                        if (!isValid) {
                            // 邮箱验证失败
                            activity.showError(activity.getString(R.string.login_valid_email));
                            return;
                        }
                    }

                    String code = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.verifyCodeInput);
                    if (TextUtils.isEmpty(code)) {
                        activity.showError(activity.getString(R.string.login_verification_code_hint));
                        activity.shakeView(activity.verifyCodeInput);
                    } else {
                        // Length is checked before the pattern so a wrong length gets its own
                        // message. For example, "abc1" (4 chars) fails here, "abcdefgh" passes
                        // here but fails the pattern below for lacking a digit, and "abc12345"
                        // passes both.
                        String password = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.passwordInput);
                        String confirmPassword = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.confirmPasswordInput);
                        // 验证密码有效性，长度在8~15
                        if (password.isEmpty() || password.length() < 8 || password.length() > 15) {
                            // 密码长度不符
                            activity.showError(activity.getString(R.string.set_password_tips2));
                            activity.shakeView(activity.passwordInput);
                            // The length, pattern and mismatch failures also vibrate; the account
                            // and code checks do not.
                            activity.vibrate();
                        } else {
                            // 定义密码规则正则表达式：
                            // ^(?=.*[A-Za-z])(?=.*\d)[A-Za-z\d@$!%*#?&]{8,15}$
                            // - (?=.*[A-Za-z]): 至少一个大小写字母
                            // - (?=.*\d): 至少一个数字
                            // - [A-Za-z\d@$!%*#?&]{8,15}: 只允许字母、数字和特殊符号，8-15
                            isValid = password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d@$!%*#?&]{8,15}$");
                            if (!isValid) {
                                activity.showError(activity.getString(R.string.set_password_tips3));
                                activity.shakeView(activity.passwordInput);
                                activity.vibrate();
                            } else {
                                // 验证两次密码是否一致
                                if (!password.equals(confirmPassword)) {
                                    // 两次密码不一致
                                    activity.showError(activity.getString(R.string.set_password_not_match));
                                    activity.shakeView(activity.confirmPasswordInput);
                                    activity.vibrate();
                                } else {
                                    // Both passwords are sent as MD5 hashes, which are equal by
                                    // now. The endpoint is chosen by loginType, not by the
                                    // accountType used for validation: "email" goes to
                                    // emailRegister, and any other value goes to setPassword.
                                    String pMd5 = MD5Util.md5(password);
                                    String cpMd5 = MD5Util.md5(confirmPassword);
                                    // 注册密码
                                    if ("email".equals(activity.loginType)) {
                                        MessageCallback callback = new MessageCallback(activity, 23);
                                        if (!TextUtils.isEmpty(activity.phoneNumber) && !TextUtils.isEmpty(code)) {
                                            EmailRegisterRequest2 request = new EmailRegisterRequest2(
                                                    activity.phoneNumber, code, pMd5, cpMd5);
                                            KLog.info("邮箱注册: " + request);
                                            // enqueue runs the call asynchronously and delivers
                                            // the outcome to ApiCallback, which is handed the
                                            // MessageCallback created above.
                                            NetworkManager.getApi().emailRegister(request)
                                                    .enqueue(new ApiCallback(18, activity.loginHelper, callback, false));
                                        } else {
                                            callback.onError("邮箱或验证码不能为空");
                                        }
                                    } else {
                                        CallbackDispatcher callback = new CallbackDispatcher(activity, 22);
                                        RegisterPasswordRequest request = new RegisterPasswordRequest(
                                                activity.phoneNumber, code, pMd5, cpMd5);
                                        KLog.info(androidx.recyclerview.widget.AppHelpers.lineWithText("设置密码(phone=",
                                                activity.phoneNumber, "): ").append(request.toString()).toString());
                                        // The token is read from loginHelper and passed as the
                                        // first argument of setPassword; when it is null the log
                                        // shows "null" and the call is still made.
                                        String token = activity.loginHelper.getToken();
                                        // 不在日志中输出 token 明文
                                        KLog.info("使用token设置密码: ".concat(token != null ? "***" : "null"));
                                        NetworkManager.getApi().setPassword(token, request)
                                                .enqueue(new ApiCallback(14, activity.loginHelper, callback, false));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                activity.togglePasswordVisibility(activity.passwordInput, activity.passwordToggle, 1);
                break;
            case 2:
                activity.togglePasswordVisibility(activity.confirmPasswordInput, activity.confirmPasswordToggle, 2);
                break;
            default:
                // The send-code path decides between phone and email by the presence of '@',
                // independently of accountType.
                String phoneOrEmail = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.accountInput);
                if (TextUtils.isEmpty(phoneOrEmail)) {
                    activity.showError(activity.getString(R.string.register_phone_email_hint));
                    activity.shakeView(activity.accountInput);
                } else {
                    boolean isValid = false;
                    if (phoneOrEmail.contains("@")) {
                        isValid = Patterns.EMAIL_ADDRESS.matcher(phoneOrEmail).matches();
                        if (!isValid) {
                            activity.showError(activity.getString(R.string.login_valid_email));
                            activity.shakeView(activity.accountInput);
                            return;
                        }
                    } else {
                        // Phone numbers here must be 7 to 11 digits with nothing else: "1234567"
                        // passes, while "123456" and "+8612345678" fail. This rule differs from
                        // the isValidPhone check used on submit.
                        isValid = phoneOrEmail.matches("^\\d{7,11}$");
                        if (!isValid) {
                            activity.showError(activity.getString(R.string.login_valid_hone));
                            activity.shakeView(activity.accountInput);
                            return;
                        }
                    }
                    // 发送验证码
                    if (!phoneOrEmail.contains("@")) {
                        // 发送短信验证码
                        activity.loginHelper.sendSmsCode(phoneOrEmail, new SharedCallback(activity, 23));
                    } else {
                        // 发送邮件验证码
                        activity.loginHelper.sendEmailCode(phoneOrEmail, new SessionHelper(activity, 22));
                    }

                }
                break;
        }
    }
}
