/*
 * Handles taps from many screens in one class: kind fixes how host is cast and what a tap does, so
 * each instance needs a host of the type its kind expects. Kinds 6 and 19 also pass this same
 * object as the Retrofit callback, and onResponse and onFailure check kind again to tell an
 * account deletion from a follow toggle. Any kind not listed in the switch runs the Wi-Fi scan
 * branch, and any response whose kind is not 6 is handled as a follow reply.
 */
package androidx.mediarouter.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.callback2.PhoneCaptchaCallback;
import app.callback2.PublishLackTipsDialog;
import app.callback2.ReplyBottomPopup;
import app.callback2.SendCodeCallback;
import app.callback2.StoryPopupView;
import auth.AuthResponseCallback;

import com.example.nn20.activity.AccountDetailActivity;
import com.example.nn20.activity.AiCreateActivity;
import com.example.nn20.activity.BigPictureActivity;
import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.activity.GameRecordActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.activity.PrivacyPolicyActivity;
import com.example.nn20.activity.RegisterActivity;
import com.example.nn20.activity.SendCodeInputActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.WifiScanActivity;
import com.example.nn20.eventbus.FollowUpEvent;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.FollowRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One click listener shared by many screens; kind picks what a tap on the view does with host:
 * <ul>
 * <li>3 CheckBox: the row around the box toggles it;</li>
 * <li>6 AccountDetailActivity: deletes the account (the reply to that request comes back here),
 * then signs out to the login screen;</li>
 * <li>7 AiCreateActivity: sends the typed prompt for an AI picture;</li>
 * <li>9 ReplyBottomPopup: posts the typed reply under the comment;</li>
 * <li>10 BigPictureActivity: saves the picture to the gallery;</li>
 * <li>11 GalleryActivity: opens the game records;</li>
 * <li>13 StoryPopupView, 22 PublishLackTipsDialog: closes the popup;</li>
 * <li>19 OtherDynamicActivity: follows or unfollows the user shown (the reply comes back
 * here);</li>
 * <li>20 PrivacyPolicyActivity: back;</li>
 * <li>23 RegisterActivity, 24 SendCodeInputActivity: asks for a code for the typed phone number or
 * e-mail;</li>
 * <li>27 WifiScanActivity: scans for networks (after the permission and location checks).</li>
 * </ul>
 */
public final class c_2 implements View.OnClickListener, Callback<BaseResponse> {
    /**
     * Cast by kind in every method; a host of the wrong type for its kind throws
     * ClassCastException on the first tap.
     */
    public final Object host;
    public final int kind;

    public c_2(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                CheckBox checkBox = (CheckBox) host;
                // Toggling through setChecked lets a tap on the row act like a tap on the box,
                // including its change listener.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            }
            case 6: {
                AccountDetailActivity activity = (AccountDetailActivity) host;
                // The loading state is cleared in onResponse or in onFailure, whichever one
                // Retrofit calls.
                activity.showLoading();
                // When no token is stored, an empty string is sent.
                String token = MMKVUtils.getString("httpToken", "");
                NetworkManager.getApiService().deleteAccount(token).enqueue(this);
                break;
            }
            case 7: {
                AiCreateActivity activity = (AiCreateActivity) host;
                String prompt = activity.promptInput.getText().toString().trim();
                if (TextUtils.isEmpty(prompt)) {
                    Toaster.show(activity.getString(R.string.common_please_input_content));
                    return;
                }
                // The field is cleared only after the prompt was read, and only when the prompt
                // was not blank.
                activity.hideKeyboard(activity.promptInput);
                activity.promptInput.setText("");
                activity.sendPrompt(prompt);
                break;
            }
            case 9: {
                ReplyBottomPopup popup = (ReplyBottomPopup) host;
                String content = popup.contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toaster.show(popup.activity.getString(R.string.common_please_input_content));
                    return;
                }
                // The reply goes under the comment: its id is the new comment's parent.
                popup.activity.postComment(popup.activity.postId, content, popup.commentId);
                popup.dismiss();
                break;
            }
            case 10: {
                BigPictureActivity activity = (BigPictureActivity) host;
                // A blank path does nothing and shows no message.
                if (TextUtils.isEmpty(activity.imagePath)) {
                    return;
                }
                // The millisecond timestamp gives saves made at different moments different file
                // names.
                AppBaseUtils.saveImageToGallery(activity, activity.imagePath, "beambox_" + System.currentTimeMillis() + ".png");
                break;
            }
            case 11: {
                GalleryActivity activity = (GalleryActivity) host;
                activity.startActivity(new Intent(activity, GameRecordActivity.class));
                break;
            }
            case 13:
                ((StoryPopupView) host).dismiss();
                break;
            case 19: {
                OtherDynamicActivity activity = (OtherDynamicActivity) host;
                // isLoading holds whether the user shown is followed: "1" follows, "0" unfollows.
                String action = activity.isLoading ? "0" : "1";
                String token = MMKVUtils.getString("httpToken", "");
                activity.showLoading();
                // The request asks for the opposite of the current state; isLoading itself changes
                // only in onResponse, after a code of 200.
                NetworkManager.getApiService().follow(token, new FollowRequest(action, activity.userId)).enqueue(this);
                break;
            }
            case 20:
                ((PrivacyPolicyActivity) host).finish();
                break;
            case 22:
                ((PublishLackTipsDialog) host).dismiss();
                break;
            case 23: {
                RegisterActivity activity = (RegisterActivity) host;
                String input = activity.inputField.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    // The hint for empty input follows loginType: the e-mail hint in e-mail mode,
                    // the phone-or-e-mail hint otherwise.
                    activity.showError(activity.getString("email".equals(activity.loginType)
                            ? R.string.login_account_email_hint : R.string.register_phone_email_hint));
                    return;
                }
                if (input.contains("@")) {
                    // The last argument of PhoneCaptchaCallback is 1 for e-mail and 0 for SMS.
                    activity.loginHelper.sendEmailCode(input, new PhoneCaptchaCallback(activity, input, 1));
                } else if ("email".equals(activity.loginType)) {
                    activity.showError(activity.getString(R.string.login_valid_email));
                } else {
                    activity.loginHelper.sendSmsCode(input, new PhoneCaptchaCallback(activity, input, 0));
                }
                break;
            }
            case 24: {
                SendCodeInputActivity activity = (SendCodeInputActivity) host;
                String input = activity.inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    activity.showError(activity.getString(R.string.register_phone_email_hint));
                    return;
                }
                boolean email = input.contains("@");
                if (activity.startType == 2) {
                    // Recovering the password: the password codes (SendCodeCallback 2 phone, 3
                    // e-mail).
                    if (email) {
                        NetworkManager.getApiService().getEmailPasswordCaptcha(input)
                                .enqueue(new AuthResponseCallback(activity.authManager, new SendCodeCallback(activity, input, 3), 0));
                    } else {
                        NetworkManager.getApiService().getPasswordCaptcha(input)
                                .enqueue(new AuthResponseCallback(activity.authManager, new SendCodeCallback(activity, input, 2), 4));
                    }
                } else if (email) {
                    activity.authManager.sendEmailCode(input, new SendCodeCallback(activity, input, 1));
                } else {
                    activity.authManager.sendSmsCode(input, new SendCodeCallback(activity, input, 0));
                }
                break;
            }
            default:
                ((WifiScanActivity) host).checkLocationPermission();
                break;
        }
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // An HTTP error status is handled like a missing body, so both show the generic failure
        // text.
        BaseResponse body = response.isSuccessful() ? response.body() : null;
        if (kind == 6) {
            AccountDetailActivity activity = (AccountDetailActivity) host;
            activity.hideLoading();
            // Success needs a body whose code is 200; any other code shows the server's own
            // message.
            if (body == null || body.getCode() != 200) {
                Toaster.show(body != null ? body.getMsg() : activity.getString(R.string.common_operation_fail));
                return;
            }
            Toaster.show(activity.getString(R.string.common_operation_succes));
            // As on logging out: the cached AI records and the session go, then the login
            // screen opens on its own.
            MMKVUtils.putString("aiWenshengDiagramRecordsData", "");
            SessionHelper.getInstance(activity).logout();
            Intent intent = new Intent(activity, UnifiedLoginActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back on the login
            // screen cannot return to the deleted account's screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        OtherDynamicActivity activity = (OtherDynamicActivity) host;
        activity.hideLoading();
        if (body == null || body.getCode() != 200) {
            Toaster.show(body != null ? body.getMsg() : activity.getString(R.string.common_operation_fail));
            return;
        }
        // Flipped only after the server accepted the change; the button text and the FollowUpEvent
        // then follow the new state.
        activity.isLoading = !activity.isLoading;
        activity.editProfileButton.setText(activity.getString(activity.isLoading ? R.string.find_string_13 : R.string.find_string_14));
        // Posted on the default EventBus for any subscriber of FollowUpEvent.
        EventBus.getDefault().post(new FollowUpEvent());
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
        KLog.error("请求失败：" + throwable);
        // The user sees the raw exception text, not a translated message.
        Toaster.show(throwable.toString());
        // Only the loading state is cleared; the follow flag and the account stay as they were.
        if (kind == 6) {
            ((AccountDetailActivity) host).hideLoading();
        } else {
            ((OtherDynamicActivity) host).hideLoading();
        }
    }
}
