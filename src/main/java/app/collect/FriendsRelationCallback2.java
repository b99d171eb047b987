/*
 * Retrofit callback for one page of a follow or fan list in FollowListFragment2. Both outcomes
 * clear the fragment's loading flag and post a RetryRunnable that calls finishLoading after 100
 * ms. When the response succeeds with code 200, it sets the total label for page 1, hides or shows
 * the empty layout, stores the page's records and appends them to the adapter. A failure on page 1
 * clears the list and shows the empty layout through ListStateRunnable mode 2.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.MyFriendsRelationResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 粉丝/关注 数据回调
 */
public final class FriendsRelationCallback2 implements Callback<MyFriendsRelationResponse> {

    public final FollowListFragment2 fragment;

    public FriendsRelationCallback2(FollowListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<MyFriendsRelationResponse> call, Throwable throwable) {
        KLog.log(5, "获取数据响应失败", throwable);
        Toaster.show(throwable.toString());
        fragment.loading = false;
        fragment.postDelayed(new RetryRunnable(this, 0), 100);
        // Only the first page switches to the empty state; a failure on a later page leaves the
        // shown items in place.
        if (fragment.pageNum == 1 && fragment.adapter != null) {
            fragment.getActivity().runOnUiThread(new ListStateRunnable(fragment, 2));
        }
    }

    @Override
    public void onResponse(Call<MyFriendsRelationResponse> call, Response<MyFriendsRelationResponse> response) {
        RetryRunnable runnable1 = new RetryRunnable(this, 1);
        FollowListFragment2 fragment0 = this.fragment;
        fragment0.postDelayed(runnable1, 100);
        fragment0.loading = false;
        // When the adapter is gone, nothing is updated, but finishLoading has already been posted
        // above.
        if (fragment0.adapter == null) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            MyFriendsRelationResponse myFriendsRelationResponse = response.body();
            KLog.debug("获取数据响应: " + myFriendsRelationResponse);
            if (myFriendsRelationResponse.getCode() == 200) {
                if (fragment0.pageNum == 1) {
                    // A startType of "follow" picks the follow-count string; any other value uses
                    // the fan-count string.
                    if (fragment0.startType.equals("follow")) {
                        fragment0.typeView.setText(fragment0.getString(R.string.my_string_19, response.body().getData().getTotal()));
                    } else {
                        fragment0.typeView.setText(fragment0.getString(R.string.my_string_20, response.body().getData().getTotal()));
                    }
                    if (!response.body().getData().getRecords().isEmpty()) {
                        fragment0.noDataLayout.setVisibility(View.GONE);
                    } else if (fragment0.pageNum == 1) {
                        fragment0.getActivity().runOnUiThread(new ListStateRunnable(fragment0, 2));
                    }
                }
                fragment0.records = response.body().getData().getRecords();
                fragment0.adapter.addData(response.body().getData().getRecords());
            } else {
                Toaster.show(myFriendsRelationResponse.getMsg());
            }
        } else if (fragment0.pageNum == 1) {
            fragment0.getActivity().runOnUiThread(new ListStateRunnable(fragment0, 2));
        }
    }
}
