/*
 * Handles the reply to the other-user info query for the moments page, for both a fresh refresh
 * and a load-more; the activity's isLoading flag tells them apart. Records from a 200 reply
 * replace the activity's list, hasMore is set from the page size, and MomentsLoadRunnable with
 * action 2 runs on the activity's executor. Failures and empty pages instead end the refresh or
 * load-more state in the refresh layout.
 */
package app.callback2;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 他人信息结果回调
 */
public final class MomentsInfoCallback2 implements Callback<OthersInfoDetailResponse> {
    public final MomentsActivity activity;

    public MomentsInfoCallback2(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<OthersInfoDetailResponse> call, Throwable t) {
        activity.hideLoading();
        // isLoading false means a pull-to-refresh, which is ended through refreshOnUiThread; true
        // means a load-more, which is marked failed.
        if (!activity.isLoading) {
            MomentsActivity.refreshOnUiThread(activity);
        } else {
            activity.refreshLayout.finishLoadMore(false);
        }
        KLog.error("getMyInofrData fial：" + t);
    }

    @Override
    public void onResponse(Call<OthersInfoDetailResponse> call, Response<OthersInfoDetailResponse> response) {
        MomentsActivity momentsActivity = activity;
        if (response.isSuccessful()
                && response.body() != null) {
            OthersInfoDetailResponse detailResponse = response.body();
            if (detailResponse.getCode() == 200) {
                // getData() and getRecords() are used without null checks.
                List<OthersInfoDetailResponse.DataDTO.RecordsDTO> records = detailResponse.getData().getRecords();
                int size = records.size();
                if (size > 0) {
                    if (!momentsActivity.isLoading) {
                        momentsActivity.momentItems.clear();
                    }
                    // The activity's list is replaced by this page's records rather than appended
                    // to.
                    momentsActivity.momentItems = records;
                    // 50 is the threshold for more pages: 50 records keeps hasMore true, while 49
                    // sets it false.
                    if (size < 50){
                        momentsActivity.hasMore = false;
                    } else {
                        momentsActivity.hasMore = true;
                    }
                    momentsActivity.executor.execute(new MomentsLoadRunnable(momentsActivity, 2));
                } else {
                    // An empty page on refresh just ends the refresh. On load-more it marks the
                    // end of data, so the layout offers no further loading.
                    if (!momentsActivity.isLoading) {
                        MomentsActivity.refreshOnUiThread(momentsActivity);
                    } else {
                        momentsActivity.hasMore = false;
                        momentsActivity.hideLoading();
                        momentsActivity.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            } else {
                // Any code other than 200: the server message is shown and logged, then the same
                // cleanup as a network failure runs.
                Toaster.show(detailResponse.getMsg());
                KLog.error("getMyInofrData fial：" + detailResponse.getMsg());
                momentsActivity.hideLoading();
                if (!momentsActivity.isLoading) {
                    MomentsActivity.refreshOnUiThread(momentsActivity);
                } else {
                    momentsActivity.refreshLayout.finishLoadMore(false);
                }
            }
        } else {
            OthersInfoDetailResponse body = response.body();
            // Logs the body's message if there is a body, otherwise the HTTP status code.
            KLog.error("getMyInofrData fial：" + (body != null ? body.getMsg() : response.code()));
            momentsActivity.hideLoading();
            if (!momentsActivity.isLoading) {
                MomentsActivity.refreshOnUiThread(momentsActivity);
            } else {
                momentsActivity.refreshLayout.finishLoadMore(false);
            }
        }
    }
}
