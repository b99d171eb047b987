/*
 * Loads the user's feedback list into MyFeedbackActivity from a Retrofit reply. Every outcome
 * posts a FeedbackRunnable2 100 ms later, tagged 0 on failure and 1 on a response. A code-200
 * reply with a total above 0 fills feedbackAdapter and shows the list. A total of 0, another code
 * or an HTTP error hides the list and shows emptyView, and the last two also show a toast. A
 * transport failure only toasts and leaves visibility as it was.
 */
package app.callback2;

import android.view.View;

import java.util.ArrayList;

import com.example.nn20.activity.MyFeedbackActivity;
import com.example.nn20.network.model.FeedbackListResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FeedbackListCallback implements Callback {
    public final MyFeedbackActivity activity;

    public FeedbackListCallback(MyFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable e) {
        Toaster.show(e.toString() );
        activity.postDelayed(new FeedbackRunnable2(this, 0), 100);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        activity.postDelayed(new FeedbackRunnable2(this, 1), 100);
        if (response.isSuccessful() && response.body() != null) {
            FeedbackListResponse feedbackResponse = (FeedbackListResponse) response.body();
            KLog.log("获取数据响应: " + new Gson().toJson(feedbackResponse));
            if (feedbackResponse.getCode() == 200) {
                KLog.log("数据大小："+feedbackResponse.getData().getTotal());
                // With a total of 0 and code 200 the list is cleared and the empty view is shown.
                if (feedbackResponse.getData().getTotal()>0) {
                    // The branch is chosen by the reported total, not by the size of the returned
                    // data list.
                    activity.feedbackAdapter.setData(feedbackResponse.getData().getData());
                    activity.feedbackList.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                } else {
                    // A fresh empty list replaces any stale items, so they do not linger behind
                    // the hidden list.
                    activity.feedbackAdapter.setData(new ArrayList<>());
                    activity.feedbackList.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Non-200 codes treat the list as empty after showing the server's message.
                Toaster.show(feedbackResponse.getMsg() );
                activity.feedbackList.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            Toaster.show(activity.getString(R.string.common_operation_fail) );
            activity.feedbackList.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
