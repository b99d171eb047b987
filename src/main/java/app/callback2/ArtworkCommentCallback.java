/*
 * Handles the result of the artwork comment-list request for ArtworkDetailActivity. Every outcome
 * schedules a PostDelayedRunnable on the activity 100 ms later: mode 1 on failure and mode 0 on
 * any response. A successful body with code 200 then replaces the adapter's comments, while other
 * codes or failed responses show a toast.
 */
package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ArtworkDetailActivity 作品详情 — 评论列表 Retrofit Callback
public final class ArtworkCommentCallback implements Callback {
    public final ArtworkDetailActivity activity;

    public ArtworkCommentCallback(ArtworkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());
        PostDelayedRunnable R1 = new PostDelayedRunnable(this, 1);
        activity.postDelayed(R1, 100L);
    }

    @Override
    public void onResponse(Call call, Response response) {

        // Posted before the body is checked, so it runs for successful, error and empty responses
        // alike.
        PostDelayedRunnable R1 = new PostDelayedRunnable(this, 0);
        activity.postDelayed(R1, 100L);

        if (response.isSuccessful() && response.body() != null) {
            PostCommentResponse data = (PostCommentResponse) response.body();
            KLog.info("获取数据响应: " + new Gson().toJson(data));
            // Code 200 is the server-level success signal; any other code shows the server message
            // and leaves the list untouched.
            if (data.getCode().intValue() != 200) {
                Toaster.show(data.getMsg());
            } else {
                // 只有第一页时才设置数据
                if (data.getData() != null && activity.commentPage == 1) {
                    activity.commentAdapter.setData(data.getData().getRecords());
                }
            }
        } else {
            Toaster.show(activity.getString(R.string.common_operation_fail));
        }
    }
}
