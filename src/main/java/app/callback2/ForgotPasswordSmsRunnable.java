/*
 * Applies the result of sending a verification SMS on the forgot-password screen, reaching the
 * activity through the owning callback. Index 0 disables the get-code button and starts a
 * countdown timer stored on the activity. Any other index shows the message as an error.
 */
package app.callback2;

import android.util.Log;

import com.example.nn20.activity.ForgotPasswordActivity;

/**
 * 忘记密码发送验证码结果回调 Runnable。
 */
public final class ForgotPasswordSmsRunnable implements Runnable {

    public final int index;
    public final ForgotPasswordCallback owner;
    public final String message;

    public ForgotPasswordSmsRunnable(ForgotPasswordCallback owner, String message, int caseID) {
        this.index = caseID;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0 -> {
                ForgotPasswordActivity activity = owner.activity;

                // The button is disabled before the timer starts, and the started timer is kept in
                // the activity's countDownTimer field.
                activity.getCodeButton.setEnabled(false);
                activity.countDownTimer = new SmsCodeCountDownTimer(activity, 0).start();

                Log.d("ForgotPasswordActivity", "手机验证码发送成功: " + this.message);
            }
            default -> {
                ForgotPasswordActivity activity = owner.activity;

                int i = ForgotPasswordActivity.DEFAULT_VALUE;
                // message carries the failure text here and the success text in case 0.
                activity.showError(this.message);
                Log.e("ForgotPasswordActivity", "手机验证码发送失败: " + this.message);
            }
        }
    }
}
