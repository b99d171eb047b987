/*
 * Fills MineFragment's profile header from the user info response: on code 200 it loads the avatar
 * as a circle and sets the nickname, introduction and the fan, follow, like and post counts. Other
 * codes show the server message as a toast and log it, while HTTP failures and network errors are
 * only logged.
 */
package app.collect;

import com.example.nn20.network.model.MyInfoRequest;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息获取回调
 */
public final class MyInfoCallback implements Callback<com.example.nn20.network.model.MyInfoRequest> {
    public final MineFragment fragment;

    public MyInfoCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<com.example.nn20.network.model.MyInfoRequest> call, Throwable throwable) {
        KLog.error("getMyInofrData fial：" + throwable);
    }

    @Override
    public void onResponse(Call<com.example.nn20.network.model.MyInfoRequest> call, Response<com.example.nn20.network.model.MyInfoRequest> response) {
        if (response.isSuccessful() && response.body() != null) {
            com.example.nn20.network.model.MyInfoRequest myInfoRequest = response.body();
            if (myInfoRequest.getCode() == 200) {
                com.example.nn20.network.model.MyInfoRequest.DataDTO data = myInfoRequest.getData();
                KLog.debug("获取用户信息数据: " + data);
                KLog.debug("当前状态信息,isAdded：" + fragment.isAdded());
                KLog.debug("当前状态信息,isDetached：" + fragment.isDetached());
                // Views are updated only while the fragment is attached, because requireContext
                // throws when it is not.
                if (fragment.isAdded() && !fragment.isDetached()) {
                    String nickName = data.getNickname();
                    String avatarUrl = data.getAvatar();
                    Integer followCount = data.getFollowCount();
                    Integer fanCount = data.getFanCount();
                    Integer likeCount = data.getLikeCount();
                    Integer postCount = data.getPostCount();
                    GlideUtils.loadCircleImage(fragment.requireContext(), avatarUrl, fragment.avatarView);
                    fragment.nicknameView.setText(nickName);
                    fragment.introductionView.setText(data.getIntroduction());
                    // The counts are boxed Integers turned into text with toString, so each one
                    // must be non-null here.
                    fragment.fansCountView.setText(fanCount.toString());
                    fragment.followCountView.setText(followCount.toString());
                    fragment.likesCountView.setText(likeCount.toString());
                    fragment.momentsCountView.setText(postCount.toString());
                }
            } else {
                Toaster.show(myInfoRequest.getMsg());
                KLog.error("getMyInofrData fial：" + myInfoRequest.getMsg());
            }
        } else {
            MyInfoRequest body = response.body();
            // Logs the body's message when a body exists, otherwise the HTTP status code.
            KLog.error("getMyInofrData fial：" + (body != null ? body.getMsg() : response.code()));
        }
    }
}
