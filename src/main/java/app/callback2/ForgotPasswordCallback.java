/*
 * Receives the result of a forgot-password code request, by SMS in mode 0 and by email otherwise,
 * and passes it to the activity through runOnUiThread. Success passes the account on, and errors
 * pass the message.
 */
package app.callback2;

import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.PhoneAuthResponse;

import app.callback.ActivityRunnable;
import auth.ResultCallback;

// 忘记密码回调
public final class ForgotPasswordCallback implements ResultCallback {
    public final int mode;
    public final ForgotPasswordActivity activity;
    public final String account;

    public ForgotPasswordCallback(ForgotPasswordActivity activity, String account, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.account = account;
    }

    @Override // auth.ResultCallback
    public final void onError(String msg) {
        int i = this.mode;
        if (i == 0) {
            // Mode 0 reuses ForgotPasswordSmsRunnable, with variant 1 for errors and variant 0 for
            // success.
            activity.runOnUiThread(new ForgotPasswordSmsRunnable(this, msg, 1));
        } else {
            activity.runOnUiThread(new ActivityRunnable(this, msg, 24));
        }
    }

    @Override // auth.ResultCallback
    public final void onSuccess(Object data) {
        if (this.mode == 0) {
            // The cast only checks the type; the phone response content is not passed on, while
            // the email response is.
            PhoneAuthResponse phoneAuthResponse = (PhoneAuthResponse) data;
            activity.runOnUiThread(new ForgotPasswordSmsRunnable(this, account, 0));
        } else {
            EmailCaptchaResponse emailCaptchaResponse = (EmailCaptchaResponse) data;
            activity.runOnUiThread(new androidx.camera.core.processing.c_2(this, account, emailCaptchaResponse, 19));
        }
    }
}
