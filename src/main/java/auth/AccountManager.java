/*
 * Sends the account requests (verification codes, media upload) through the app's API service.
 * Each request carries an AuthResponseCallback that reports to the caller's callback, and failed
 * responses are turned into one error message. A single instance, built from the first context
 * passed in, holds the application context and the registration token. getToken picks which token
 * authenticated calls carry, preferring that registration token over the stored login token.
 */
package auth;

import android.content.Context;
import android.util.Log;

import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import java.io.File;

import app.callback2.ForgotPasswordCallback;
import app.callback2.UnifiedLoginCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The account side of the screens that talk to the backend: the session token, the verification
 * codes (phone and email), the media upload and the common handling of a failed response. One
 * instance for the app, holding the application context, so that the token a registration
 * receives (dynamicToken) is still there when the next screen sets the password.
 */
public final class AccountManager {

    private static final String TAG = "AuthManager";

    /**
     * Created lazily by getInstance; both static synchronized methods guard it with the class
     * lock.
     */
    private static AccountManager instance;

    /** Application context: formats messages and reads settings for the callers. */
    public final Context context;

    /**
     * Token handed out by a registration that is not finished yet (the password is set next with
     * it). Cleared once the password is set.
     */
    public String dynamicToken;

    private AccountManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context decides and later contexts are ignored; the given context is kept
     * when it has no application context.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AccountManager(app != null ? app : context);
        }
        return instance;
    }

    /** Forgets a registration's token (log out), where the manager has been made. */
    public static synchronized void clearDynamicToken() {
        // Does not create the manager; with none made there is no token to forget.
        if (instance != null) {
            instance.dynamicToken = null;
        }
    }

    /** The stored login token ("httpToken" in MMKV), or "" when nobody is logged in. */
    public static String getHttpToken() {
        MMKV mmkv = MMKV.defaultMMKV();
        // A null store and a missing key both end as "".
        String token = mmkv == null ? null : mmkv.decodeString("httpToken", "");
        return token == null ? "" : token;
    }

    /**
     * The token for the next authenticated call: the registration's dynamic token while a
     * registration is in progress, else the login token.
     */
    public String getToken() {
        String token = dynamicToken;
        // An empty dynamic token counts as none, so the login token is used.
        if (token != null && !token.isEmpty()) {
            return token;
        }
        return getHttpToken();
    }

    // ---- verification codes by phone: GET api/app/captcha/{register,password,login}?phone ----

    /** Registration code for a phone number. */
    public void sendSmsCode(String phone, ResultCallback callback) {
        KLog.log("发送注册验证码: " + phone);
        // Each request gives AuthResponseCallback its own number, 0 to 5 across this class,
        // alongside the caller's callback.
        NetworkManager.getApiService().getRegisterCaptcha(phone)
                .enqueue(new AuthResponseCallback(this, callback, 3));
    }

    /** Code for resetting the password of a phone account (forgot password screen). */
    public void sendPhoneCode(String phone, ForgotPasswordCallback callback) {
        // The sendPhoneCode and sendEmailCode overloads are chosen by the callback's static type,
        // which alone decides the endpoint called.
        KLog.log("发送找回密码验证码: " + phone);
        NetworkManager.getApiService().getPasswordCaptcha(phone)
                .enqueue(new AuthResponseCallback(this, callback, 4));
    }

    /** Code for logging in with a phone number (login screen). */
    public void sendPhoneCode(String phone, UnifiedLoginCallback callback) {
        KLog.log("发送登录验证码: " + phone);
        NetworkManager.getApiService().getLoginCaptcha(phone)
                .enqueue(new AuthResponseCallback(this, callback, 5));
    }

    // ---- verification codes by email: GET api/app/captcha/email/{register,password}?email ----

    /** Code for resetting the password of an email account (forgot password screen). */
    public void sendEmailCode(String email, ForgotPasswordCallback callback) {
        KLog.log("发送找回密码邮箱验证码: " + email);
        NetworkManager.getApiService().getEmailPasswordCaptcha(email)
                .enqueue(new AuthResponseCallback(this, callback, 0));
    }

    /** Code for registering an email account (registration screen). */
    public void sendEmailCode(String email, ResultCallback callback) {
        KLog.log("发送注册邮箱验证码: " + email);
        NetworkManager.getApiService().getEmailRegisterCaptcha(email)
                .enqueue(new AuthResponseCallback(this, callback, 1));
    }

    // ---- upload: POST api/file/media-upload, multipart part "file" ----

    /** Uploads a file; the callback gets the MediaUploadResponse (its data is the file's url). */
    public void uploadFile(File file, ResultCallback callback) {
        // No request is made for a null path, a directory or a missing file; onError is called at
        // once on the calling thread.
        if (file == null || !file.isFile()) {
            // The picture could not be written to a file: nothing to send.
            callback.onError(context.getString(R.string.common_operation_fail));
            return;
        }
        KLog.log("上传文件: " + file.getName() + " (" + file.length() + " bytes)");
        // The content type comes from the file name only, not the bytes.
        RequestBody body = RequestBody.create(MediaType.parse(mimeTypeOf(file)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        // Uses getToken, so during a registration the upload carries the dynamic token.
        NetworkManager.getApiService().uploadMedia(getToken(), part)
                .enqueue(new AuthResponseCallback(this, callback, 2));
    }

    /** Uploads an image; the same request as uploadFile. */
    public void uploadImage(File file, ResultCallback callback) {
        uploadFile(file, callback);
    }

    /**
     * Lowercased first, so "PHOTO.JPEG" gives image/jpeg; a name with no listed extension, such as
     * "clip.mov", gives application/octet-stream.
     */
    static String mimeTypeOf(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        if (name.endsWith(".webp")) {
            return "image/webp";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    // ---- errors ----

    /**
     * A response that is not a 2xx with a body: tells the callback why. The server's envelope
     * message ({code, msg}) when the error body has one, else the operation-failed text with the
     * HTTP status.
     */
    public static void handleErrorResponse(AccountManager manager, Response response, ResultCallback callback) {
        String message = null;
        int status = response.code();
        try {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                // An OkHttp response body can be read only once, so this is the only read of it.
                String text = errorBody.string();
                Log.e(TAG, "错误响应: " + status + " " + text);
                // Only text starting with '{' after trimming is parsed; an HTML error page skips
                // straight to the fallback.
                if (text != null && text.trim().startsWith("{")) {
                    JSONObject json = new JSONObject(text);
                    String msg = json.optString("msg", "");
                    // An envelope without msg, or with an empty one, also falls back.
                    if (!msg.isEmpty()) {
                        message = msg;
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged; the fallback still reaches the callback,
            // so onError is called exactly once either way.
            Log.e(TAG, "读取错误响应体失败", e);
        }
        if (message == null) {
            Context context = manager != null ? manager.context : null;
            // Without a manager or context, a built-in text replaces the resource string; a 500
            // with no usable msg gives that text followed by " (500)".
            String base = context != null ? context.getString(R.string.common_operation_fail) : "操作失败";
            message = base + " (" + status + ")";
        }
        callback.onError(message);
    }

    /** The same as handleErrorResponse, under the name the Kotlin callbacks use. */
    public static void handleResponseError(AccountManager manager, Response response, ResultCallback callback) {
        handleErrorResponse(manager, response, callback);
    }
}
