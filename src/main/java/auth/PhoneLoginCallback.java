/*
 * A Retrofit callback for a phone verification-code login. It turns the reply into a
 * SharedCallback outcome. When the body code is 200, it first saves the login state for the phone
 * and, if a token came back, stores it under "httpToken" in MMKV and dispatches a task through
 * MessageCallback. It then reports success.
 */
package auth;

import android.util.Log;

import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.model.PhoneAuthResponse2;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import app.callback2.ErrorLogger;

import app.callback3.SharedCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PhoneLoginCallback implements Callback {

    public final SharedCallback callback;
    public final String phone;
    public final AccountManager manager;

    public PhoneLoginCallback(AccountManager manager, String phone, SharedCallback c2cDeviceConnectCallback) {
        this.manager = manager;
        this.phone = phone;
        this.callback = c2cDeviceConnectCallback;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        Log.e("AuthManager", "\u624b\u673a\u53f7\u9a8c\u8bc1\u7801\u767b\u5f55\u5931\u8d25", throwable);
        StringBuilder sb = new StringBuilder();
        String string = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, sb, ": ", throwable);
        callback.onError(string);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Failed statuses and empty bodies are delegated before any cast or data access.
        if (!response.isSuccessful() || response.body() == null) {
            AccountManager.handleErrorResponse(manager, response, callback);
            return;
        }

        PhoneAuthResponse2 body = (PhoneAuthResponse2) response.body();
        // Only code and message are logged; the body carries the login token
        KLog.log("\u624b\u673a\u53f7\u9a8c\u8bc1\u7801\u767b\u5f55\u54cd\u5e94: " + body.getCode() + " " + body.getMsg());
        if (body.getCode().intValue() == 200) {
            // getData() is dereferenced without a check, so a 200 body with no data throws
            // NullPointerException here.
            String token = body.getData().getToken();
            // The same phone string is passed for both arguments of saveLoginState.
            SessionHelper.getInstance(manager.context).saveLoginState(phone, phone);
            // With a null token, the login state is still saved and success still reported, but
            // nothing is stored and nothing is dispatched.
            if (token != null) {
                KLog.logDebug("\u8981\u5b58\u50a8\u7684token\uff1a***");
                MMKVUtils.putString("httpToken", token);
                MessageCallback.getInstance().dispatch(new androidx.camera.core.processing.BackgroundTaskRunner(26));
            }
            callback.onSuccess(body);
            return;
        }

        // Any code other than 200 reports the body's message, which may be null.
        callback.onError(body.getMsg());
    }
}
