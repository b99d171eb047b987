/*
 * Starts Google or Facebook sign-in for the login screen and turns every outcome into one of two
 * listener calls, each naming its platform. Google's result returns through the launcher, so only
 * a failure to start is reported here. Facebook's result comes through FacebookLoginCallback,
 * which fetches the profile first. googleSignInClient and loginListener are set from outside after
 * construction.
 */
package thirdparty;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.Arrays;

import app.callbacks.CallbackDispatcher;

/**
 * Third-party sign-in of the login screen: Google through the served play-services-auth client
 * (the screen hands in googleSignInClient and the launcher whose result it reads), Facebook
 * through the served Facebook login SDK (its results come back through callbackManager).
 * Outcomes go to loginListener, the screen's CallbackDispatcher. The sign-in services are not
 * rebuilt: where they are not reachable, a sign-in ends in its failure path.
 */
public final class ThirdPartyLoginManager {
    private static final String TAG = "ThirdPartyLoginManager";

    public final UnifiedLoginActivity activity;
    /**
     * Created once for each manager and passed to both registerCallback and the login call, so
     * both use the same instance.
     */
    public final CallbackManager callbackManager;
    /**
     * Must be a CallbackDispatcher or null: the reports cast it, and while it is null every
     * outcome is dropped.
     */
    public Object loginListener;
    public GoogleSignInClient googleSignInClient;

    public ThirdPartyLoginManager(UnifiedLoginActivity activity) {
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
    }

    /** Opens Google's account picker; the launcher's result goes to the login screen. */
    public void startGoogleLogin(ActivityResultLauncher launcher) {
        // Without a client nothing is launched; the failure is reported under Google and the
        // method returns.
        if (googleSignInClient == null) {
            reportFailure("Google", "GoogleSignInClient未设置");
            return;
        }
        launcher.launch(googleSignInClient.getSignInIntent());
    }

    /** Starts the Facebook login with the public profile and e-mail permissions. */
    public void startFacebookLogin() {
        try {
            LoginManager loginManager = LoginManager.Companion.getInstance();
            // The callback is registered on every start, before logging in, so the answer to this
            // attempt has somewhere to go.
            loginManager.registerCallback(callbackManager, new FacebookLoginCallback());
            loginManager.logInWithReadPermissions(activity, callbackManager, Arrays.asList("public_profile", "email"));
        } catch (FacebookException e) {
            // The SDK refuses to start without its app id and initialisation.
            Log.w(TAG, "Facebook登录启动失败", e);
            reportFailure("Facebook", "Facebook登录失败: " + e.getMessage());
        }
    }

    /**
     * Package-private so the inner callback can report through it.
     */
    void reportSuccess(String platform, String userId, String userName, String email) {
        if (loginListener != null) {
            ((CallbackDispatcher) loginListener).onThirdPartyLoginSuccess(platform, userId, userName, email);
        }
    }

    void reportFailure(String platform, String message) {
        if (loginListener != null) {
            ((CallbackDispatcher) loginListener).onThirdPartyLoginFailure(platform, message);
        }
    }

    /** Facebook's answer: on success the profile (name, e-mail) is read before success is reported. */
    final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        @Override
        public void onSuccess(LoginResult result) {
            AccessToken token = result.getAccessToken();
            // The name and e-mail come from a second, asynchronous request, so success is reported
            // only when that request answers, not when the login itself completes.
            GraphRequest request = GraphRequest.newMeRequest(token, (profile, response) -> {
                String name = profile != null ? profile.optString("name") : null;
                // A null profile still reports success, with the token's user id and a null name
                // and e-mail; a field missing from the profile gives an empty string, because
                // optString returns one.
                String email = profile != null ? profile.optString("email") : null;
                reportSuccess("Facebook", token.getUserId(), name, email);
            });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // A cancel is reported as a failure, so the screen can tell it apart from an error
            // only by the message.
            reportFailure("Facebook", "已取消Facebook登录");
        }

        @Override
        public void onError(FacebookException error) {
            reportFailure("Facebook", "Facebook登录失败: " + error.getMessage());
        }
    }
}
