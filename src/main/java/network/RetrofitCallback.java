/*
 * Handles the result of one login call. Transport failures and HTTP errors take error paths, and a
 * reply marked unsuccessful passes its message to onError. A successful reply stores the session,
 * user id and token before onSuccess runs. kind picks the body type: 8 casts to PhoneAuthResponse,
 * and every other kind to EmailLoginResponse.
 */
package network;

import android.util.Log;

import com.example.nn20.network.model.EmailLoginResponse;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.network.model.TokenData;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;

import app.callback2.ErrorLogger;

import auth.AccountManager;
import auth.ResultCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Response of a login by password or e-mail code. Kind 6: e-mail + code, kind 7: e-mail +
 * password (both EmailLoginResponse); kind 8: phone + password (PhoneAuthResponse). A successful
 * login saves the session and the HTTP token before the caller's callback is told.
 */
public final class RetrofitCallback implements Callback {
    public final AccountManager manager;
    public final String account;
    public final ResultCallback callback;
    public final int kind;

    public RetrofitCallback(AccountManager manager, String account, ResultCallback callback, int kind) {
        this.manager = manager;
        this.account = account;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // The log message depends only on whether kind is 8, so kinds 6 and 7 share one.
        Log.e("AuthManager", kind == 8 ? "密码登录失败" : "邮箱登录失败", throwable);
        callback.onError(ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail,
                new StringBuilder(), ": ", throwable));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status or a null body goes to AccountManager.handleErrorResponse, and nothing
        // is stored.
        if (!response.isSuccessful() || response.body() == null) {
            AccountManager.handleErrorResponse(manager, response, callback);
            return;
        }
        Object body = response.body();
        boolean success;
        String message;
        String token;
        TokenData data;
        // The cast must match the call's actual body type; a mismatch throws ClassCastException
        // here.
        if (kind == 8) {
            PhoneAuthResponse phoneResponse = (PhoneAuthResponse) body;
            KLog.log("密码登录响应: " + phoneResponse);
            success = phoneResponse.isSuccess();
            message = phoneResponse.getErrorMessage();
            token = phoneResponse.getToken();
            data = phoneResponse.getData();
        } else {
            EmailLoginResponse emailResponse = (EmailLoginResponse) body;
            KLog.log("邮箱登录响应: " + emailResponse);
            success = emailResponse.isSuccess();
            message = emailResponse.getErrorMessage();
            token = emailResponse.getToken();
            data = emailResponse.getData();
        }
        if (!success) {
            callback.onError(message);
            return;
        }
        // A token missing at the top level is taken from data. If both are absent, no token is
        // stored and no dispatch happens.
        if (token == null && data != null) {
            token = data.getToken();
        }
        SessionHelper.getInstance(manager.context).saveLoginState(account, account);
        // A missing data object or user id leaves any earlier keyUserId in place.
        if (data != null && data.getUserId() != null) {
            MMKVUtils.putString("keyUserId", data.getUserId());
        }
        // The token is stored before the callback runs, so the next screen can send it at once.
        if (token != null) {
            MMKVUtils.putString("httpToken", token);
            MessageCallback.getInstance().dispatch(new androidx.camera.core.processing.BackgroundTaskRunner(26));
        }
        // onSuccess gets the body object as received, not the extracted token or data.
        callback.onSuccess(body);
    }
}
