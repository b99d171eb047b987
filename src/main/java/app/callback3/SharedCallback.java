/*
 * Routes Retrofit responses, account-request results, popup show and dismiss events and dialog
 * buttons for many screens through one class; every entry point switches on kind and casts host to
 * the screen that kind belongs to. On the Retrofit path an unsuccessful HTTP response becomes a
 * null body, so each kind takes its failure branch, while onFailure handles errors that bring no
 * response. Account results may arrive off the UI thread and move their screen work onto it.
 * onResponse, onSuccess and onConfirm throw IllegalStateException for a kind they do not serve,
 * while the popup hooks and onCancel ignore it and onError's default shows a toast.
 */
package app.callback3;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JsResult;

import com.example.nn20.activity.AccountDetailActivity;
import app.callback2.ArtworkRunnable;
import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.DeviceBrochuresActivity;
import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.SecurityActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.DeviceBrochuresResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import java.util.ArrayList;

import app.callback2.SmsCodeCountDownTimer;
import app.tasks.ConfigCheckTask;
import auth.ResultCallback;
import callback.CommentActionCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One callback object for several screens, told apart by kind; host is the object that made it.
 * <ul>
 * <li>2 JsResult: a web page's confirm dialog, confirms or cancels the page's result;</li>
 * <li>16 ArtworkDetailActivity: the like request, flips the like and reloads the counts;</li>
 * <li>17 DeviceBrochuresActivity: the brochure list, fills the list;</li>
 * <li>18 DeviceRegulatingctivity: the clear-chat request, reports the outcome;</li>
 * <li>19 ForgotPasswordActivity: setting the password by phone, back to login or the error;</li>
 * <li>20 MultiImageCarouselActivity, 25 SingleAddActivity, 28 VideoGifActivity: the attached
 * cover / sticker popup, keeps the expand arrow in step and forgets a closed popup;</li>
 * <li>21 PetsNetSetActivity: the "location is off" tip, opens the location settings;</li>
 * <li>22 PollyShopActivity: using a backpack item, reports it and reloads the backpack;</li>
 * <li>23 RegisterActivity2: the SMS code request, starts the resend countdown or shows the
 * error;</li>
 * <li>24 SecurityActivity: the account tip, opens the account page where the account is
 * managed;</li>
 * <li>26 UnifiedLoginActivity: the phone-code login, opens the main screen or shows the error;</li>
 * <li>8 (no host): a growable float buffer of the vector parser (pointers);</li>
 * <li>11 (no host): holds the thread-name pattern (target) a thread factory reads.</li>
 * </ul>
 */
public final class SharedCallback implements Callback, ResultCallback, XPopupCallback, CommentActionCallback {

    /**
     * Null for the holder kinds 8 and 11; every other entry point casts it with no null check.
     */
    public final Object host;
    public final int kind;

    /** Kind 11: the value handed to the reader (the thread-name pattern). */
    public Object target;

    /** Kind 8: the float buffer. */
    public float[] pointers;

    public SharedCallback(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    /** A holder without host (kinds 8 and 11). */
    public SharedCallback(int kind) {
        this(null, kind);
    }

    /** The object this callback wraps: its host, or the held value of a holder kind. */
    public Object get() {
        // host wins when both are set; for kind 11 host is null and the thread-name pattern in
        // target comes back, and a holder with nothing set returns null.
        return host != null ? host : target;
    }

    // ---- Retrofit: kinds 16, 17, 18, 22 ----

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response gets a null body, so every instanceof test below fails and each kind
        // takes its failure branch with the generic text.
        Object body = response.isSuccessful() ? response.body() : null;
        switch (kind) {
            case 16: {
                ArtworkDetailActivity activity = (ArtworkDetailActivity) host;
                // Queued before the result is known, so ArtworkRunnable mode 0 runs 100 ms later
                // on success and failure alike; onFailure queues mode 1 instead.
                activity.postDelayed(new ArtworkRunnable(this, 0), 100);
                if (body instanceof BaseResponse && isOk(((BaseResponse) body).getCode())) {
                    // Flipped only after the server answers 200, so a rejected request leaves the
                    // local like state unchanged.
                    activity.isLiked = !activity.isLiked;
                    KLog.debug("点赞状态：" + activity.isLiked);
                    // The details carry the new like count; reloading shows it with the icon.
                    activity.loadPostDetails(1);
                } else {
                    Toaster.show(messageOf(body, activity.getString(R.string.common_operation_fail)));
                }
                break;
            }
            case 17: {
                DeviceBrochuresActivity activity = (DeviceBrochuresActivity) host;
                if (body instanceof DeviceBrochuresResponse && isOk(((DeviceBrochuresResponse) body).getCode())) {
                    DeviceBrochuresResponse brochures = (DeviceBrochuresResponse) body;
                    KLog.debug("说明书数量：" + (brochures.getData() == null ? 0 : brochures.getData().size()));
                    // A screen whose adapter is not built yet drops the data without a message.
                    if (activity.adapter != null) {
                        // Copied into a new list, and a null data field becomes an empty list,
                        // clearing what was shown.
                        activity.adapter.setData(brochures.getData() == null
                                ? new ArrayList<>() : new ArrayList<>(brochures.getData()));
                    }
                } else {
                    // The body's getMsg() is shown as it is, without the fallback messageOf gives
                    // for a null message; only a missing body gets the generic text.
                    Toaster.show(body instanceof DeviceBrochuresResponse
                            ? ((DeviceBrochuresResponse) body).getMsg()
                            : activity.getString(R.string.common_operation_fail));
                }
                break;
            }
            case 18: {
                DeviceRegulatingctivity activity = (DeviceRegulatingctivity) host;
                activity.hideLoading();
                if (body instanceof BaseResponse && isOk(((BaseResponse) body).getCode())) {
                    KLog.info("聊天数据已清除");
                }
                // Shown for both outcomes: the server's message when it has one, else the generic
                // failure text, even after a success that carried no message.
                Toaster.show(messageOf(body, activity.getString(R.string.common_operation_fail)));
                break;
            }
            case 22: {
                PollyShopActivity activity = (PollyShopActivity) host;
                if (body instanceof BaseResponse && isOk(((BaseResponse) body).getCode())) {
                    KLog.info("物品使用成功");
                    // On success a missing message falls back to an empty string rather than the
                    // failure text, and the backpack reloads only on this path.
                    Toaster.show(messageOf(body, ""));
                    activity.loadBackpack();
                } else {
                    Toaster.show(messageOf(body, activity.getString(R.string.common_operation_fail)));
                }
                break;
            }
            default:
                throw new IllegalStateException("SharedCallback kind " + kind + " is not a Retrofit callback");
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Errors with no response at all: kind 18 also hides its loading, kind 16 queues
        // ArtworkRunnable mode 1 in place of the mode 0 a response would queue, and every kind
        // toasts the network error.
        Log.e("SharedCallback", "请求失败 kind " + kind, throwable);
        if (kind == 18) {
            ((DeviceRegulatingctivity) host).hideLoading();
        } else if (kind == 16) {
            ((ArtworkDetailActivity) host).postDelayed(new ArtworkRunnable(this, 1), 100);
        }
        // Cast for every kind, so a host that is not a Context throws ClassCastException here.
        android.content.Context context = (android.content.Context) host;
        Toaster.show(context.getString(R.string.common_net_connect_fail));
    }

    private static boolean isOk(Integer code) {
        // The Integer is unboxed only after the null test, so a missing code counts as failure
        // instead of throwing; 200 gives true, while 201 or null gives false.
        return code != null && code == 200;
    }

    private static String messageOf(Object body, String fallback) {
        // Falls back only when the body is not a BaseResponse or its message is null; an empty
        // message is returned as it is.
        if (body instanceof BaseResponse && ((BaseResponse) body).getMsg() != null) {
            return ((BaseResponse) body).getMsg();
        }
        return fallback;
    }

    // ---- results of the account requests: kinds 19, 23, 26 (called off or on the UI thread) ----

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 19: {
                ForgotPasswordActivity activity = (ForgotPasswordActivity) host;
                // Kind 19 hands its success to ConfigCheckTask kind 19, which gets this callback
                // and runs on the UI thread.
                activity.runOnUiThread(new ConfigCheckTask(this, 19));
                break;
            }
            case 23: {
                RegisterActivity2 activity = (RegisterActivity2) host;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.info("短信验证码已发送");
                        // The code button stays off until the countdown gives it back.
                        activity.getCodeText.setEnabled(false);
                        // The started timer is stored on the screen as codeCountDownTimer.
                        activity.codeCountDownTimer = new SmsCodeCountDownTimer(activity, 1).start();
                    }
                });
                break;
            }
            case 26: {
                // The login token is stored by the time this runs.
                UnifiedLoginActivity activity = (UnifiedLoginActivity) host;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.info("手机号验证码登录成功");
                        // The loading dialog is closed before the main screen is opened.
                        activity.toggleLoadingDialog(false);
                        activity.startMainActivity();
                    }
                });
                break;
            }
            default:
                throw new IllegalStateException("SharedCallback kind " + kind + " is not a result callback");
        }
    }

    @Override
    public void onError(String message) {
        switch (kind) {
            case 19: {
                ForgotPasswordActivity activity = (ForgotPasswordActivity) host;
                // As in onSuccess, each known kind posts its screen work with runOnUiThread, so
                // the caller's thread does not matter.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("ForgotPasswordActivity", "手机号设置密码失败: " + message);
                        activity.hideLoading();
                        activity.showError(message);
                    }
                });
                break;
            }
            case 23: {
                RegisterActivity2 activity = (RegisterActivity2) host;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("RegisterActivity", "发送验证码失败: " + message);
                        activity.showError(message);
                    }
                });
                break;
            }
            case 26: {
                UnifiedLoginActivity activity = (UnifiedLoginActivity) host;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("UnifiedLoginActivity", "手机号验证码登录失败: " + message);
                        activity.toggleLoadingDialog(false);
                        activity.showErrorHint(message);
                    }
                });
                break;
            }
            default: {
                // A request answered through a Retrofit kind: its host is a screen.
                android.content.Context context = (android.content.Context) host;
                KLog.error("请求失败: " + message);
                // A null message falls back to the generic failure text; unlike the cases above,
                // this toast is shown on the calling thread.
                Toaster.show(message != null ? message : context.getString(R.string.common_operation_fail));
                break;
            }
        }
    }

    // ---- popups attached to a panel: kinds 20, 25, 28 ----

    @Override
    public void onShow(BasePopupView popupView) {
        KLog.debug("弹窗显示了");
        switch (kind) {
            // The arrow shows open1 while the popup is up; onDismiss sets it back to unfold for
            // the same kind.
            case 20:
                ((MultiImageCarouselActivity) host).expandFilmCoatingsButton.setImageResource(R.drawable.open1);
                break;
            case 25:
                ((SingleAddActivity) host).expandCoatingsView.setImageResource(R.drawable.open1);
                break;
            case 28:
                ((VideoGifActivity) host).expandStickersButton.setImageResource(R.drawable.open1);
                break;
            // Other kinds ignore popup events instead of throwing as the other entry points do.
            default:
                break;
        }
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
        KLog.debug("弹窗关闭了");
        // The screen forgets the closed popup, so the next tap builds a fresh one.
        switch (kind) {
            case 20: {
                MultiImageCarouselActivity activity = (MultiImageCarouselActivity) host;
                activity.secondaryPopupView = null;
                activity.expandFilmCoatingsButton.setImageResource(R.drawable.unfold);
                break;
            }
            case 25: {
                SingleAddActivity activity = (SingleAddActivity) host;
                activity.secondaryPopupView = null;
                activity.expandCoatingsView.setImageResource(R.drawable.unfold);
                break;
            }
            case 28: {
                VideoGifActivity activity = (VideoGifActivity) host;
                // VideoGifActivity keeps its popup in stickerPopup, not secondaryPopupView, so
                // that is the field cleared here.
                activity.stickerPopup = null;
                activity.expandStickersButton.setImageResource(R.drawable.unfold);
                break;
            }
            default:
                break;
        }
    }

    // ---- confirm dialogs: kinds 2, 21, 24 ----

    @Override
    public void onConfirm() {
        switch (kind) {
            case 2:
                ((JsResult) host).confirm();
                break;
            case 21: {
                // Back from the settings page, request 1002 checks location again and lists the
                // networks.
                PetsNetSetActivity activity = (PetsNetSetActivity) host;
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
                break;
            }
            case 24: {
                SecurityActivity activity = (SecurityActivity) host;
                // Opens the account page on top of the security screen without finishing it.
                activity.startActivity(new Intent(activity, AccountDetailActivity.class));
                break;
            }
            default:
                // A kind with no dialog throws here, while onCancel for the same kind does
                // nothing.
                throw new IllegalStateException("SharedCallback kind " + kind + " is not a dialog listener");
        }
    }

    @Override
    public void onCancel() {
        // Cancelling the location or account tip does nothing; only kind 2 has a page result to
        // answer.
        if (kind == 2) {
            ((JsResult) host).cancel();
        }
    }
}
