/*
 * A Retrofit callback shared by several auth requests, where the int given to the constructor
 * picks how a network failure or an HTTP reply becomes a ResultCallback outcome. Types 0 and 1
 * expect an EmailCaptchaResponse body, type 2 a MediaUploadResponse, and 3, 4 and any other value
 * a PhoneAuthResponse. If the call's real body type does not match the chosen type, the cast in
 * onResponse throws ClassCastException. HTTP errors and empty bodies go to
 * AccountManager.handleErrorResponse. A parsed body reaches onSuccess or onError by its own
 * success flag or code. Failures are logged and formatted with the context held by the
 * AccountManager.
 */
package auth;

import android.util.Log;

import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.MediaUploadResponse;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.callback2.ErrorLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AuthResponseCallback implements Callback {

    /**
     * Read by both onFailure and onResponse. Values other than 0 to 4, such as 5 or -1, fall into
     * the default branches, which treat the call as a phone-auth request like types 3 and 4.
     */
    public final int responseType;
    public final ResultCallback callback;
    /**
     * Supplies the context used to resolve the connection-failure string resource, and is passed
     * on to handleErrorResponse.
     */
    public final AccountManager manager;

    public AuthResponseCallback(AccountManager manager, ResultCallback callback, int responseType) {
        this.responseType = responseType;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Every type except 2 logs the throwable and builds its message from the
        // common_net_connect_fail resource, the ": " separator and the throwable. Those branches
        // differ only in their log text.
        switch (responseType) {
            case 0:
                Log.e("AuthManager", "\u53d1\u9001\u90ae\u7bb1\u9a8c\u8bc1\u7801\u5931\u8d25", throwable);
                StringBuilder builder = new StringBuilder();
                String message = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, builder, ": ", throwable);
                callback.onError(message);
                return;
            case 1:
                Log.e("AuthManager", "\u53d1\u9001\u90ae\u7bb1\u9a8c\u8bc1\u7801\u5931\u8d25", throwable);
                StringBuilder builder2 = new StringBuilder();
                String message2 = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, builder2, ": ", throwable);
                callback.onError(message2);
                return;
            case 2:
                // Type 2 neither logs nor uses the string resource. The message is a fixed prefix
                // plus getMessage(), so a throwable with no message yields the prefix followed by
                // "null".
                String message3 = "\u7f51\u7edc\u9519\u8bef: " + throwable.getMessage();
                callback.onError(message3);
                return;
            case 3:
                Log.e("AuthManager", "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25", throwable);
                StringBuilder builder4 = new StringBuilder();
                String message4 = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, builder4, ": ", throwable);
                callback.onError(message4);
                return;
            case 4:
                Log.e("AuthManager", "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25", throwable);
                StringBuilder builder5 = new StringBuilder();
                String message5 = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, builder5, ": ", throwable);
                callback.onError(message5);
                return;
            default:
                Log.e("AuthManager", "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25", throwable);
                StringBuilder builder6 = new StringBuilder();
                String message6 = ErrorLogger.formatError(manager.context, R.string.common_net_connect_fail, builder6, ": ", throwable);
                callback.onError(message6);
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (responseType) {
            case 0:
                // A non-2xx status and a 2xx reply with no body, such as a 204, both end here. The
                // cast below therefore never sees a null body.
                if (!response.isSuccessful() || response.body() == null) {
                    try {
                        // Reading the error body can throw. The catch keeps a logging failure from
                        // skipping handleErrorResponse below.
                        if (response.errorBody() != null) {
                            Log.e("AuthManager", "\u90ae\u7bb1\u9a8c\u8bc1\u7801\u9519\u8bef\u54cd\u5e94\u4f53: " + response.errorBody().string());
                        }
                    } catch (Exception e) {
                        Log.e("AuthManager", "\u8bfb\u53d6\u9519\u8bef\u54cd\u5e94\u4f53\u5931\u8d25", e);
                    }
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                EmailCaptchaResponse body = (EmailCaptchaResponse) response.body();
                KLog.log("\u53d1\u9001\u90ae\u7bb1\u9a8c\u8bc1\u7801\u54cd\u5e94: " + body.toString());
                // Success comes from the body's own flag, not the HTTP status. A 200 reply whose
                // flag is false still reaches onError with the server's message.
                if (body.isSuccess()) {
                    callback.onSuccess(body);
                    return;
                } else {
                    callback.onError(body.getErrorMessage());
                    return;
                }
            // Handled exactly like type 0, including the error-body log.
            case 1:
                if (!response.isSuccessful() || response.body() == null) {
                    try {
                        if (response.errorBody() != null) {
                            Log.e("AuthManager", "\u90ae\u7bb1\u9a8c\u8bc1\u7801\u9519\u8bef\u54cd\u5e94\u4f53: " + response.errorBody().string());
                        }
                    } catch (Exception e) {
                        Log.e("AuthManager", "\u8bfb\u53d6\u9519\u8bef\u54cd\u5e94\u4f53\u5931\u8d25", e);
                    }
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                EmailCaptchaResponse body2 = (EmailCaptchaResponse) response.body();
                KLog.log("\u53d1\u9001\u90ae\u7bb1\u9a8c\u8bc1\u7801\u54cd\u5e94: " + body2.toString());
                if (body2.isSuccess()) {
                    callback.onSuccess(body2);
                    return;
                } else {
                    callback.onError(body2.getErrorMessage());
                    return;
                }
            case 2:
                // From type 2 on, the error body is not logged before delegating.
                if (!response.isSuccessful() || response.body() == null) {
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                MediaUploadResponse body3 = (MediaUploadResponse) response.body();
                KLog.log("\u6587\u4ef6\u4e0a\u4f20\u6570\u636e\u54cd\u5e94: " + body3);
                // getCode() is boxed, so intValue() throws NullPointerException if the body has no
                // code. For example, code 200 reaches onSuccess, while code 500 reaches onError
                // with getMsg().
                if (body3.getCode().intValue() == 200) {
                    callback.onSuccess(body3);
                    return;
                } else {
                    callback.onError(body3.getMsg());
                    return;
                }
            case 3:
                if (!response.isSuccessful() || response.body() == null) {
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                // The whole body is logged through toString(), unlike the email branches, which
                // log the same way, and the login callback, which logs only code and message.
                PhoneAuthResponse phoneAuthResponse = (PhoneAuthResponse) response.body();
                KLog.log("\u53d1\u9001\u9a8c\u8bc1\u7801\u54cd\u5e94: " + phoneAuthResponse.toString());
                if (phoneAuthResponse.isSuccess()) {
                    callback.onSuccess(phoneAuthResponse);
                    return;
                } else {
                    callback.onError(phoneAuthResponse.getErrorMessage());
                    return;
                }
            case 4:
                if (!response.isSuccessful() || response.body() == null) {
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                PhoneAuthResponse phoneAuthResponse4 = (PhoneAuthResponse) response.body();
                KLog.log("\u53d1\u9001\u9a8c\u8bc1\u7801\u54cd\u5e94: " + phoneAuthResponse4.toString());
                if (phoneAuthResponse4.isSuccess()) {
                    callback.onSuccess(phoneAuthResponse4);
                    return;
                } else {
                    callback.onError(phoneAuthResponse4.getErrorMessage());
                    return;
                }
            // Any unmatched type is parsed as a PhoneAuthResponse, matching the default in
            // onFailure.
            default:
                if (!response.isSuccessful() || response.body() == null) {
                    AccountManager.handleErrorResponse(manager, response, callback);
                    return;
                }
                PhoneAuthResponse phoneAuthResponse2 = (PhoneAuthResponse) response.body();
                KLog.log("\u53d1\u9001\u9a8c\u8bc1\u7801\u54cd\u5e94: " + phoneAuthResponse2.toString());
                if (phoneAuthResponse2.isSuccess()) {
                    callback.onSuccess(phoneAuthResponse2);
                    return;
                } else {
                    callback.onError(phoneAuthResponse2.getErrorMessage());
                    return;
                }
        }
    }
}
