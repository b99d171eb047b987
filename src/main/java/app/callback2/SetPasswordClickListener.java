/*
 * Handles the clicks of the set-password screen, with the branch chosen by the action code. Code 0
 * closes the screen and codes 1 and 2 toggle masking of the two password fields. Any other code
 * validates the input. When startType is 2 it then sends the password to the email or the phone
 * endpoint, using the activity's account manager token, with the reply handled by an ApiCallback.
 */
package app.callback2;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.nn20.activity.SetPasswordActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.SetPasswordRequest;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.common.ApiCallback;
import auth.AccountManager;
import app.callbacks.CallbackDispatcher;
import retrofit2.Call;

public final class SetPasswordClickListener implements View.OnClickListener {
    public final int action;
    public final SetPasswordActivity activity;
    /**
     * The mode argument becomes action and selects the branch in onClick; callback is the activity
     * being acted on.
     */
    public SetPasswordClickListener(SetPasswordActivity callback,int mode) {
        this.action =mode;
        this.activity=callback;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        SetPasswordActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flag is flipped first, so the input type and the eye icon below always
                // follow the new value.
                activity.passwordVisible = !activity.passwordVisible;
                if (activity.passwordVisible) {
                    // The visible-password variation shows the characters in plain text; the
                    // password variation masks them.
                    activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    activity.passwordToggle.setImageResource(R.drawable.ic_eye_visible);
                } else {
                    activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    activity.passwordToggle.setImageResource(R.drawable.ic_eye_invisible);
                }

                EditText passwordEdit = activity.passwordEdit;
                // Puts the cursor back at the end of the text after the input type change.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case 2:
                activity.confirmPasswordVisible = !activity.confirmPasswordVisible;
                if (activity.confirmPasswordVisible) {
                    activity.confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    activity.confirmPasswordToggle.setImageResource(R.drawable.ic_eye_visible);
                } else {
                    activity.confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    activity.confirmPasswordToggle.setImageResource(R.drawable.ic_eye_invisible);
                }

                EditText confirmPasswordEdit = activity.confirmPasswordEdit;
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                break;
            default:
                // Checks run in this order: agreement, empty password, length 8 to 15, letters
                // plus digits, empty confirmation, match. The first failure shows its message,
                // shakes the offending view and stops.
                if (!activity.agreementCheckBox.isChecked()) {
                    activity.showError(activity.getString( R.string.login_string_10));
                    activity.shakeView(activity.agreementCheckBox);
                    return;
                }

                String password = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.passwordEdit);
                String confirmPassword = androidx.recyclerview.widget.AppHelpers.trimmedText(activity.confirmPasswordEdit);
                if (TextUtils.isEmpty(password)) {
                    activity.showError("请输入密码");
                    activity.shakeView(activity.passwordEdit);
                    return;
                }

                // Length is measured on the trimmed text, so a 7-character password goes to the
                // else branch with the length message.
                if (password.length() >= 8 && password.length() <= 15) {
                    // The pattern needs at least one letter and one digit and allows only ASCII
                    // letters and digits. So "abc12345" passes, while "abc_1234" and "12345678"
                    // fail.
                    if (!password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,15}$")) {
                        activity.showError("密码必须包含字母和数字");
                        activity.shakeView(activity.passwordEdit);
                        return;
                    }

                    if (TextUtils.isEmpty(confirmPassword)) {
                        activity.showError("请再次输入密码");
                        activity.shakeView(activity.confirmPasswordEdit);
                        return;
                    }

                    if (!password.equals(confirmPassword)) {
                        activity.showError("两次输入的密码不一致");
                        activity.shakeView(activity.confirmPasswordEdit);
                        return;
                    }

                    // Only startType 2 sends the password, so the loading shows for that request alone.
                    if (activity.startType != 2) {
                        return;
                    }
                    // Loading is shown before the endpoint is chosen and stays up until the
                    // request's callback handles it.
                    activity.showLoading(true);

                    // Only inputType "email" uses the email endpoint with a MessageCallback. Any
                    // other value, including null, uses the phone endpoint with a
                    // CallbackDispatcher.
                    if ("email".equals(activity.inputType)) {
                        AccountManager accountManager = activity.accountManager;
                        String account = activity.inputAccount;
                        MessageCallback messageCallback = new MessageCallback(activity, 24);

                        if (TextUtils.isEmpty(password)) {
                            messageCallback.onMessage("密码不能为空");
                            return;
                        }

                        if (!password.equals(confirmPassword)) {
                            messageCallback.onMessage("两次输入的密码不一致");
                            return;
                        }

                        SetPasswordRequest request = new SetPasswordRequest(password, confirmPassword);
                        KLog.a(androidx.recyclerview.widget.AppHelpers.lineWithText("邮箱设置密码(email=", account, "): ").append(request.toString()).toString());
                        String token = accountManager.getToken();
                        // Only whether a token is present is logged, never its value
                        String logToken = token != null ? "***" : "null";
                        KLog.a("使用token设置邮箱密码: " + logToken);
                        // The token, which may be null, goes with the request. The reply is
                        // handled by an ApiCallback holding the account manager and the email
                        // message callback.
                        Call call = NetworkManager.getApiService().setPasswordByEmail(token, request);
                        call.enqueue(new ApiCallback(19, accountManager, messageCallback, false));
                    } else {
                        AccountManager accountManager = activity.accountManager;
                        String account = activity.inputAccount;
                        CallbackDispatcher dispatcher = new CallbackDispatcher(activity, 23);
                        if (TextUtils.isEmpty(password)) {
                            dispatcher.onError("密码不能为空");
                            return;
                        }

                        if (!password.equals(confirmPassword)) {
                            dispatcher.onError("两次输入的密码不一致");
                            return;
                        }

                        SetPasswordRequest request = new SetPasswordRequest(password, confirmPassword);
                        KLog.a(androidx.recyclerview.widget.AppHelpers.lineWithText("设置密码(phone=", account, "): ").append(request.toString()).toString());
                        String token = accountManager.getToken();
                        // Only whether a token is present is logged, never its value
                        String logToken = token != null ? "***" : "null";
                        KLog.a("使用token设置密码: " + logToken);
                        Call call = NetworkManager.getApiService().setPasswordByPhone(token, request);
                        // The phone path mirrors the email path but hands the reply to the
                        // CallbackDispatcher.
                        call.enqueue(new ApiCallback(27, accountManager, dispatcher, false));
                    }
                } else {
                    // Reached when the trimmed password is shorter than 8 or longer than 15
                    // characters.
                    activity.showError("密码长度应为8-15位");
                    activity.shakeView(activity.passwordEdit);
                }
        }

    }
}
