/*
 * Handles the reply list request on CommentDetailActivity. Both outcomes first post a
 * DelayedRefreshRunnable to run 100 ms later, mode 1 after a failure and 0 after a response. Only
 * a successful body with code 200 for page 1 and non-null data changes the screen: it stores the
 * total as replyCount, formats it into the title and fills the reply adapter.
 */
package app.callback2;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ==================== CommentDetailCallback ====================
public final class CommentDetailCallback implements Callback {
    /**
     * The callback is declared with a raw Callback type, so the body has to be cast to
     * PostCommentDetailResponse below.
     */
    public final CommentDetailActivity activity;

    public CommentDetailCallback(CommentDetailActivity commentDetailActivity) {
        this.activity = commentDetailActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        Toaster.show(th.toString());
        DelayedRefreshRunnable delayedRefreshRunnable = new DelayedRefreshRunnable(this, 1);
        activity.postDelayed(delayedRefreshRunnable, 100L);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        DelayedRefreshRunnable delayedRefreshRunnable = new DelayedRefreshRunnable(this, 0);
        CommentDetailActivity commentDetailActivity = activity;
        commentDetailActivity.postDelayed(delayedRefreshRunnable, 100L);
        // Non-2xx statuses and empty bodies skip to the generic failure toast at the end.
        if (response.isSuccessful() && response.body() != null) {
            PostCommentDetailResponse postCommentDetailResponse = (PostCommentDetailResponse) response.body();
            if (postCommentDetailResponse.getCode().intValue() == 200) {
                // Any later page, or a first page with null data, returns without touching count,
                // title or adapter.
                if (commentDetailActivity.pageIndex.intValue() == 1 && postCommentDetailResponse.getData() != null) {
                    commentDetailActivity.replyCount = postCommentDetailResponse.getData().getTotal();
                    KLog.error("评论数据,评论总数22：" + commentDetailActivity.replyCount);
                    // The total is substituted into the title string, e.g. a total of 12 places 12
                    // in the format's placeholder.
                    commentDetailActivity.setTitle(String.format(commentDetailActivity.getString(R.string.find_string_12), commentDetailActivity.replyCount));
                    KLog.debug("获取数据大小: " + postCommentDetailResponse.getData().getTotal());
                    KLog.debug("获取数据: " + new Gson().toJson(postCommentDetailResponse.getData().getRecords()));
                    // An empty first page leaves the adapter's current rows in place instead of
                    // clearing them.
                    if (!postCommentDetailResponse.getData().getRecords().isEmpty()) {
                        commentDetailActivity.replyAdapter.setData(postCommentDetailResponse.getData().getRecords());
                    }
                    return;
                }
                return;
            }
            // A code other than 200 shows the server's message.
            Toaster.show(postCommentDetailResponse.getMsg());
            return;
        }
        Toaster.show(commentDetailActivity.getString(R.string.common_operation_fail));
    }
}
