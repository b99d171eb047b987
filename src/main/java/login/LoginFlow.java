/*
 * Hands a login activity's result code and intent to the LoginManager singleton. handleResult
 * returns LoginManager's answer as it is.
 */
package login;

import android.content.Intent;

import com.example.wifitransfer.manager.SessionHelper;
import com.facebook.login.LoginManager;

/**
 * A Facebook login: the result of the login activity goes to the Facebook SDK's LoginManager,
 * which finishes the login (the access token and profile) from it.
 */
public abstract class LoginFlow {

    /** Hands the login activity's result on; the request config, when given, came with the request. */
    public boolean handleResult(int resultCode, Intent data, SessionHelper requestConfig) {
        return LoginManager.getInstance().onActivityResult(resultCode, data);
    }
}
