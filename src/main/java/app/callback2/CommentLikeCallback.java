/*
 * Applies a comment like or unlike locally once the server accepts it. The caller supplies the
 * target record, the requested state and the list position. On code 200 the record's like flag and
 * count are updated, and an ActivityRunnable carrying the position and tag 20 is posted 50 ms
 * later. Every failure and response also posts a CommentLikeRunnable 100 ms later, tagged 0 on
 * failure and 1 on a response.
 */
package app.callback2;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.callback.ActivityRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CommentLikeCallback implements Callback {
    public final CommentDetailActivity activity;
    public final PostCommentDetailResponse.DataDTO.RecordsDTO record;
    /**
     * This is the state being requested, not the previous one, and it decides whether the count
     * goes up or down.
     */
    public final boolean liked;
    public final Integer position;

    public CommentLikeCallback(CommentDetailActivity activity, PostCommentDetailResponse.DataDTO.RecordsDTO record, boolean liked, Integer position) {
        this.activity = activity;
        this.record = record;
        this.liked = liked;
        this.position = position;
    }

    @Override
    public final void onFailure(Call call, Throwable e) {
        Toaster.show(e.toString() );
        activity.postDelayed(new CommentLikeRunnable(this, 0), 100);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        activity.postDelayed(new CommentLikeRunnable(this, 1), 100);
        if (!response.isSuccessful() || response.body() == null) {
            Toaster.show(activity.getString(R.string.common_operation_fail) );
            return;
        }
        BaseResponse body = (BaseResponse) response.body();
        KLog.log("获取数据响应: " + body);
        if (body.getCode() == 200 ) {
            // The count is adjusted here rather than read back from the reply. For example, a
            // record showing 5 likes with liked true ends at like true and count 6, while an
            // unlike from 5 gives 4.
            this.record.setLike(Boolean.valueOf(this.liked));
            if (this.liked) {
                this.record.setLikeCount(Integer.valueOf(this.record.getLikeCount().intValue() + 1));
            } else {
                this.record.setLikeCount(Integer.valueOf(this.record.getLikeCount().intValue() - 1));
            }
            activity.postDelayed(new ActivityRunnable(this, CommentLikeCallback.this.position, 20), 50);
            return;
        }
        // A non-200 code leaves the record unchanged and only toasts the server message.
        Toaster.show(body.getMsg() );
    }
}
