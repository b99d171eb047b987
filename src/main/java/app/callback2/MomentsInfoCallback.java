/*
 * Receives the result of a profile info request for MomentsActivity and fills its header views. A
 * network failure, an unsuccessful HTTP response, a missing body or a code other than 200 each log
 * an error and call MomentsActivity.refreshOnUiThread. Only the non-200 case also shows the server
 * message as a toast. On success the activity's momentItems list is cleared, and the avatar,
 * nickname, introduction and three counts are shown.
 */
package app.callback2;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.model.OthersInfoResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MomentsInfoCallback implements Callback {
    public final MomentsActivity activity;

    public MomentsInfoCallback(MomentsActivity momentsActivity) {
        this.activity = momentsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        MomentsActivity momentsActivity = this.activity;
        MomentsActivity.refreshOnUiThread(momentsActivity);
        KLog.error("getMyInofrData fial：" + throwable);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        boolean isSuccessful = response.isSuccessful();
        MomentsActivity momentsActivity = this.activity;
        if (!isSuccessful || response.body() == null) {
            OthersInfoResponse errorBody = (OthersInfoResponse) response.body();
            // Failed responses usually carry no body, so fall back to the HTTP status code
            KLog.error("getMyInofrData fial：" + (errorBody != null ? errorBody.getMsg() : response.code()));
            MomentsActivity.refreshOnUiThread(momentsActivity);
            return;
        }
        OthersInfoResponse othersInfoResponse = (OthersInfoResponse) response.body();
        // The body is only read here after the null check above, so getCode is called on a present
        // body.
        if (othersInfoResponse.getCode().intValue() != 200) {
            Toaster.show(othersInfoResponse.getMsg());
            KLog.error("getMyInofrData fial：" + othersInfoResponse.getMsg());
            MomentsActivity.refreshOnUiThread(momentsActivity);
            return;
        }
        // momentItems is emptied before the header is filled; nothing in this callback adds items
        // back.
        momentsActivity.momentItems.clear();
        OthersInfoResponse.DataDTO data = othersInfoResponse.getData();
        String nickname = data.getNickname();
        String avatar = data.getAvatar();
        Integer followCount = data.getFollowCount();
        Integer fanCount = data.getFanCount();
        Integer likeCount = data.getLikeCount();
        GlideUtils.loadCircleImage(momentsActivity, avatar, momentsActivity.avatarView);
        momentsActivity.nicknameView.setText(nickname);
        momentsActivity.introductionView.setText(data.getIntroduction());
        // Each Integer count is shown through toString, so 12 fans displays as "12".
        momentsActivity.fansCountView.setText(fanCount.toString());
        momentsActivity.followCountView.setText(followCount.toString());
        momentsActivity.likesCountView.setText(likeCount.toString());
    }
}
