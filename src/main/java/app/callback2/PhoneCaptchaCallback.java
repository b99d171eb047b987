/*
 * ResultCallback for the registration activity that moves every result onto its UI thread. Mode 0
 * expects a PhoneAuthResponse: errors post RegisterCodeTask mode 0 with the message, and success
 * posts mode 1 with target. Any other mode expects an EmailCaptchaResponse: errors post
 * UiCallbackTask mode 5, and success posts c_2 mode 20 with target and the response.
 */
package app.callback2;

import auth.ResultCallback;
import com.example.nn20.activity.RegisterActivity;
import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.PhoneAuthResponse;

public final class PhoneCaptchaCallback implements ResultCallback {
    public final int mode;
    public final RegisterActivity activity;
    public final String target;

    public PhoneCaptchaCallback(RegisterActivity registerActivity, String str, int i) {
        this.mode = i;
        this.activity = registerActivity;
        this.target = str;
    }

    @Override
    public final void onError(String str) {
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new RegisterCodeTask(this, str, 0));
                return;
            default:
                this.activity.runOnUiThread(new UiCallbackTask(this, str, 5));
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.mode) {
            case 0:
                // The cast fixes the expected result type, so any other object delivered in mode 0
                // throws ClassCastException; the response itself is not passed on.
                PhoneAuthResponse phoneAuthResponse = (PhoneAuthResponse) obj;
                this.activity.runOnUiThread(new RegisterCodeTask(this, this.target, 1));
                return;
            default:
                EmailCaptchaResponse emailCaptchaResponse = (EmailCaptchaResponse) obj;
                this.activity.runOnUiThread(new androidx.camera.core.processing.c_2(this, this.target, emailCaptchaResponse, 20));
                return;
        }
    }
}
