/*
 * Adapter passing an activity result to LoginFlow.handleResult with no request config.
 */
package login;

import android.content.Intent;

import activityresult.ActivityResultListener;

public final class LoginResultForwarder implements ActivityResultListener {
    public final LoginFlow loginFlow;

    public LoginResultForwarder(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override // activityresult.ActivityResultListener
    public final void onLoginResult(Intent intent, int i) {
        // The argument order flips here, so the result code comes first and the intent second.
        loginFlow.handleResult(i, intent, null);
    }
}
