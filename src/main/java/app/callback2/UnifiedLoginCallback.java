/*
 * Receives the result of a login verification-code request and forwards it to the UI thread of
 * UnifiedLoginActivity. Mode 0 posts a LoginCodeTask, with task mode 0 on success and 1 on error.
 * Any other mode casts success data to EmailCaptchaResponse and posts a MessageRunnable on error.
 * The stored value is passed along on success, and the error text on failure.
 */
package app.callback2;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.PhoneAuthResponse;

import auth.ResultCallback;

/**
 * 登录验证码请求回调：切换到UI线程处理结果
 */
public final class UnifiedLoginCallback implements ResultCallback {

    public final int mode;
    public final UnifiedLoginActivity activity;
    /**
     * Captured at construction and handed to the task posted on success.
     */
    public final String value;

    public UnifiedLoginCallback(UnifiedLoginActivity activity, String value, int mode) {

        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onSuccess(Object data) {
        switch (mode) {
            case 0:
                // 切换到UI线程处理
                PhoneAuthResponse phoneAuthResponse = (PhoneAuthResponse) data;
                Runnable runnable0 = new LoginCodeTask(this,value,0);
                activity.runOnUiThread(runnable0);
                break;
            default:
                // 切换到UI线程处理
                EmailCaptchaResponse captchaResponse = (EmailCaptchaResponse) data;
                Runnable runnable1 = new androidx.camera.core.processing.c_2(this,value,captchaResponse, 23);
                activity.runOnUiThread(runnable1);
                break;
        }

    }

    @Override
    public void onError(String data) {
        switch (mode) {
            case 0:
                // 切换到UI线程处理
                Runnable runnable0 = new LoginCodeTask(this,data,1);
                activity.runOnUiThread(runnable0);
                break;
            default:
                // 切换到UI线程处理
                Runnable runnable1 = new MessageRunnable(this,data, 21);
                activity.runOnUiThread(runnable1);
                break;
        }
    }

}
