/*
 * Counts down 60 seconds in one-second ticks for an SMS code button on one of four screens, chosen
 * by type: 0 forgot password, 1 registration, 2 unified login, and any other value the verify-code
 * input screen. Each tick shows the whole seconds left followed by "s". On finish the first three
 * restore the get-code text and re-enable their control, while the verify screen hides the
 * countdown and shows the resend view.
 */
package app.callback2;

import android.os.CountDownTimer;

import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.guangshen.beambox.R;
import base.BaseActivity;

public final class SmsCodeCountDownTimer extends CountDownTimer {
    public final int type;
    public final BaseActivity activity;

    /**
     * The activity must be the class that matches type, or the casts in onTick and onFinish throw
     * ClassCastException. For example, type 1 needs a RegisterActivity2.
     */
    public SmsCodeCountDownTimer(BaseActivity baseActivity, int type) {
        super(60000L, 1000L);
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public final void onFinish() {
        int timerType = this.type;
        BaseActivity baseActivity = this.activity;
        switch (timerType) {
            case 0:
                ForgotPasswordActivity forgotPasswordActivity = (ForgotPasswordActivity) baseActivity;
                forgotPasswordActivity.getCodeButton.setText(forgotPasswordActivity.getString(R.string.login_get_code));
                forgotPasswordActivity.getCodeButton.setEnabled(true);
                return;
            case 1:
                RegisterActivity2 registerActivity2 = (RegisterActivity2) baseActivity;
                registerActivity2.getCodeText.setText(registerActivity2.getString(R.string.login_get_code));
                registerActivity2.getCodeText.setEnabled(true);
                return;
            case 2:
                UnifiedLoginActivity unifiedLoginActivity = (UnifiedLoginActivity) baseActivity;
                unifiedLoginActivity.getCodeButton.setText(unifiedLoginActivity.getString(R.string.login_get_code));
                unifiedLoginActivity.getCodeButton.setEnabled(true);
                return;
            default:
                VerifyCodeInputActivity verifyCodeInputActivity = (VerifyCodeInputActivity) baseActivity;
                // 8 is GONE and 0 is VISIBLE, so this screen swaps the countdown for the resend
                // view instead of resetting button text.
                verifyCodeInputActivity.countdownView.setVisibility(8);
                verifyCodeInputActivity.resendView.setVisibility(0);
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int timerType = this.type;
        BaseActivity baseActivity = this.activity;
        switch (timerType) {
            case 0:
                ((ForgotPasswordActivity) baseActivity).getCodeButton.setText((millisUntilFinished / 1000) + "s");
                return;
            case 1:
                ((RegisterActivity2) baseActivity).getCodeText.setText((millisUntilFinished / 1000) + "s");
                return;
            case 2:
                ((UnifiedLoginActivity) baseActivity).getCodeButton.setText((millisUntilFinished / 1000) + "s");
                return;
            default:
                ((VerifyCodeInputActivity) baseActivity).countdownView.setText((millisUntilFinished / 1000) + "s");
                return;
        }
    }
}
