/*
 * Handles the result of a Retrofit call that changes a post's follow or collect state on an
 * ArtworkDetailActivity: mode 0 applies a follow change, any other mode a collect change. Either
 * way a task is posted on the activity 100 ms later, built with 0 after a failure and 1 after a
 * response. The new state is applied only when the server answers with code 200.
 */
package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ArtworkDetailCallback implements Callback {
    /**
     * Selects the branch in both callbacks; 0 means follow, and every other value takes the
     * collect branch.
     */
    public final int mode;

    public ArtworkDetailCallback(ArtworkDetailActivity activity, boolean z, int i) {
        this.mode = i;
        this.activity = activity;
        this.followed = z;
    }

    public final ArtworkDetailActivity activity;

    /**
     * The state the request asked for; it is written to the activity only on success and is never
     * read back from the response.
     */
    public final boolean followed;

    @Override
    public final void onFailure(Call call, Throwable th) {
        switch (mode) {
            case 0:
                Toaster.show(th.toString());
                activity.postDelayed(new ActivityRefreshTask(this, 0), 100);
                return;
            default:
                Toaster.show(th.toString());
                activity.postDelayed(new DelayedRefreshTask(this, 0), 100);
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (mode) {
            case 0:
                // Posted before the body is checked, so it runs after a success, a server error
                // code and an HTTP error alike.
                activity.postDelayed(new ActivityRefreshTask(this, 1), 100);
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse resp = (BaseResponse) response.body();
                    KLog.a("获取数据响应: " + resp);
                    if (resp.getCode() == 200) {
                        activity.isFollowed = followed;
                        activity.setFollowState(followed);
                    } else {
                        Toaster.show(resp.getMsg());
                    }
                } else {
                    // Reached on a non-2xx status or an empty body; the server's own message is
                    // shown only when a body with a non-200 code arrives.
                    Toaster.show(activity.getString(R.string.common_operation_fail));
                }
                return;
            default:
                activity.postDelayed(new DelayedRefreshTask(this, 1), 100);
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse baseResponse = (BaseResponse) response.body();
                    KLog.a("获取数据响应: " + baseResponse);
                    if (baseResponse.getCode() == 200) {
                        boolean currentState = followed;
                        KLog.a("收藏与取消收藏,请求成功后: " + currentState);
                        // Details are reloaded with argument 1, and the collect state is then set
                        // from the requested value, not from the reloaded data.
                        activity.loadPostDetails(1);
                        ArtworkDetailActivity.setCollectState(activity, currentState);
                    } else {
                        Toaster.show(baseResponse.getMsg());
                    }
                } else {
                    Toaster.show(activity.getString(R.string.common_operation_fail));
                }
                return;
        }
    }
}
