/*
 * Handles the Retrofit response for another user's profile on OtherDynamicActivity. A transport
 * failure, an unsuccessful or empty HTTP response, or a body whose code is not 200 each end in
 * OtherDynamicActivity.notifyListChanged. Only a code of 200 clears momentList and fills the
 * header views with nickname, avatar, introduction, counts and follow state.
 */
package app.callback2;

import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.network.model.OthersInfoResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OtherDynamicInfoCallback implements Callback {

    public final OtherDynamicActivity activity;

    public OtherDynamicInfoCallback(OtherDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        OtherDynamicActivity.notifyListChanged(activity);
        KLog.b("getMyInofrData fial：" + t);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!(response.isSuccessful() && response.body() != null)) {
            // The server message is read only when a body exists; otherwise null is logged.
            KLog.b("getMyInofrData fial：" + (response.body() != null ? ((OthersInfoResponse) response.body()).getMsg() : null));
            OtherDynamicActivity.notifyListChanged(activity);
        } else {
            OthersInfoResponse result = (OthersInfoResponse) response.body();
            if (result.getCode().intValue() != 200) {
                // Business-level failure: the server's message is also shown as a toast, unlike on
                // the HTTP failure path.
                Toaster.show(result.getMsg());
                KLog.b("getMyInofrData fial：" + result.getMsg());
                OtherDynamicActivity.notifyListChanged(activity);
            } else {
                activity.momentList.clear();

                OthersInfoResponse.DataDTO dataDTO = result.getData();

                String nickname = dataDTO.getNickname();
                String auatar = dataDTO.getAvatar();
                Integer followCount = dataDTO.getFollowCount();
                // The fan count is kept in activity.page and shown below through page.toString().
                activity.page = dataDTO.getFanCount();
                Integer likeCount = dataDTO.getLikeCount();

                GlideUtils.loadCircleImage(activity, auatar, activity.avatarImage);
                activity.nicknameText.setText(nickname);
                activity.introText.setText(dataDTO.getIntroduction());
                activity.fansCountText.setText(activity.page.toString());
                activity.followCountText.setText(followCount.toString());
                activity.likesCountText.setText(likeCount.toString());

                //用户关注状态
                activity.isLoading = dataDTO.getFollow();
                //编辑资料按钮
                String name = "";
                // The follow flag is stored in activity.isLoading. True picks find_string_13 for
                // editProfileButton and false picks find_string_14.
                if (activity.isLoading) {
                    name = activity.getString(R.string.find_string_13);
                } else {
                    name = activity.getString(R.string.find_string_14);
                }
                activity.editProfileButton.setText(name);
            }

        }
    }
}
