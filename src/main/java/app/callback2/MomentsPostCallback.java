/*
 * Handles the reply to a post-detail request made from MomentsActivity and opens
 * ArtworkDetailActivity for that post. A ReloadRunnable is posted 100 ms later with 1 on failure
 * and with 0 on any response, before the body is examined. Only a successful response with code
 * 200 opens the screen; otherwise a toast shows the server message or a generic failure text.
 */
package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.model.PostDetailsRespone;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MomentsPostCallback implements Callback {
    public final MomentsActivity activity;

    public final String postId;

    public MomentsPostCallback(MomentsActivity activity, String str) {
        this.activity = activity;
        this.postId = str;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        Toaster.show(th.toString());
        activity.postDelayed(new ReloadRunnable(this, 1), 100);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        activity.postDelayed(new ReloadRunnable(this, 0), 100);
        if (response.isSuccessful() && response.body() != null) {
            PostDetailsRespone detailsRespone = (PostDetailsRespone) response.body();
            KLog.a("获取详情数据: " + detailsRespone.getData());
            if (detailsRespone.getCode().intValue() == 200) {
                KLog.a("帖子详情，返回的帖子id：" + detailsRespone.getData().getPostInfo().getPostId());
                String detailPostId = detailsRespone.getData().getPostInfo().getPostId();
                // Passes an empty string, the id this callback was built with, the id the server
                // returned, the constant 2 and the author's follow flag.
                ArtworkDetailActivity.start(activity, "", postId, detailPostId, 2, detailsRespone.getData().getAuthorInfo().getFollow());
                return;
            }
            Toaster.show(detailsRespone.getMsg());
        } else {
            Toaster.show(activity.getString(R.string.common_operation_fail));
        }
    }
}
