/*
 * Adapter passing an activity result to LoginFlow.handleResult along with the SessionHelper
 * captured at construction.
 */
package login;

import android.content.Intent;

import activityresult.ActivityResultListener;
import com.example.wifitransfer.manager.SessionHelper;

public final class LoginResultWithConfig implements ActivityResultListener {
    public final LoginFlow loginFlow;
    public final SessionHelper requestConfig;


    public LoginResultWithConfig(LoginFlow loginFlow, SessionHelper requestConfig) {
        this.loginFlow = loginFlow;
        this.requestConfig = requestConfig;
    }

    @Override // activityresult.ActivityResultListener
    public final void onLoginResult(Intent intent, int i) {
        // The result code goes first and the intent second, the reverse of the listener's order,
        // with the stored config attached.
        loginFlow.handleResult(i, intent, requestConfig);
    }
}
