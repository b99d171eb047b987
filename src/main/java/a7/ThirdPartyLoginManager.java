/*
 * Handles the Retrofit reply to a profile save. The constructor captures the values that were
 * sent, and onResponse or onFailure decide from the reply whether to store them and which toast to
 * show. Both paths post ProfileRefreshRunnable on the activity after 100 ms: kind 0 after a reply,
 * kind 1 after a transport failure.
 */
package a7;

import com.example.nn20.activity.ProfileActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.callback2.ProfileRefreshRunnable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to saving the profile (modifyUserInfo) from the profile screen. Once accepted, the values
 * sent become the stored profile (the MMKV keys the profile and mine screens read); the screen's
 * loading indicator ends 100 ms after the reply either way (ProfileRefreshRunnable).
 */
public final class ThirdPartyLoginManager implements Callback<BaseResponse> {
    public final ProfileActivity activity;
    public final String avatar;
    public final String nickname;
    public final String introduction;

    public ThirdPartyLoginManager(ProfileActivity activity, String avatar, String nickname, String introduction) {
        this.activity = activity;
        this.avatar = avatar;
        this.nickname = nickname;
        this.introduction = introduction;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // Posted first, before any early return, so the delayed refresh is scheduled whether the
        // body is missing, rejected or accepted.
        activity.postDelayed(new ProfileRefreshRunnable(this, 0), 100);
        // An HTTP error status and an empty body are treated alike: both leave body null and end
        // in the generic failure toast.
        BaseResponse body = response.isSuccessful() ? response.body() : null;
        if (body == null) {
            Toaster.show(activity.getString(R.string.common_operation_fail));
            return;
        }
        KLog.info("修改用户信息响应: " + body);
        // A successful HTTP reply can still carry a business code; anything but 200 shows the
        // server's message and stores nothing.
        if (body.getCode() != 200) {
            Toaster.show(body.getMsg());
            return;
        }
        // Written only after the server accepted the save, so a rejected or failed save leaves the
        // previously stored profile as it was.
        MMKVUtils.putString("keyNickname", nickname);
        MMKVUtils.putString("keyAvatarPath", avatar);
        MMKVUtils.putString("keyIntroduction", introduction);
        Toaster.show(activity.getString(R.string.common_operation_succes));
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // The throwable's own string is the toast text, and nothing is stored.
        Toaster.show(t.toString());
        // Unlike onResponse, the refresh is posted after the toast, with kind 1 marking the
        // failure path.
        activity.postDelayed(new ProfileRefreshRunnable(this, 1), 100);
    }
}
