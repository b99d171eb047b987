/*
 * Applies the reply to a user-posts request to PostListFragment. An HTTP error, an empty body, a
 * code other than 200, or an empty first page all go to onLoadFailed. That method undoes a
 * load-more page step and shows the empty state. A page with records replaces the adapter's
 * contents and hides the empty layout. Any 200 reply also ends selection mode if a delete had
 * started.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PostListCallback implements Callback {
    public final PostListFragment fragment;

    public PostListCallback(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) { // 处理失败
        // onLoadFailed takes pageNum back by one when refreshing is set, so a failed load-more
        // does not skip a page.
        PostListFragment.onLoadFailed(fragment);
        KLog.error("getMyInofrData fial：" + t);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Retrofit leaves body() null on an unsuccessful status, so in that case the log falls
        // back to the HTTP status message.
        if (!response.isSuccessful() || response.body() == null) { // 处理失败情况
            OthersInfoDetailResponse failedBody = (OthersInfoDetailResponse) response.body();
            KLog.error("getMyInofrData fial：" + (failedBody != null ? failedBody.getMsg() : response.message()));
            PostListFragment.onLoadFailed(fragment);
            return;
        }
        OthersInfoDetailResponse oinfromr = (OthersInfoDetailResponse) response.body();
        if (oinfromr.getCode() == 200) {
            OthersInfoDetailResponse.DataDTO myInfromData = oinfromr.getData();
            // The number of records on this page decides between showing data and taking the empty
            // path.
            int current = myInfromData.getRecords().size();
            // deleteMode is set when a delete starts. The next 200 reply turns off the adapter's
            // selection mode so the list redraws without selection.
            if (fragment.deleteMode) {
                // 关闭删除模式
                fragment.adapter.selectionMode = false;
                fragment.adapter.notifyDataSetChanged();
            }
            // An empty first page goes to onLoadFailed, which clears the list and shows the empty
            // layout.
            if (fragment.pageNum == 1) {
                if (current > 0) {
                    fragment.emptyLayout.setVisibility(View.GONE);
                    fragment.adapter.clearData();
                    fragment.adapter.setData(myInfromData.getRecords());
                } else {
                    PostListFragment.onLoadFailed(fragment);
                }
            } else {
                if (current > 0) {
                    fragment.emptyLayout.setVisibility(View.GONE);
                    // Later pages also clear before setting, so the list shows only the current
                    // page rather than appending. For example, a page 2 with 30 records shows
                    // those 30.
                    fragment.adapter.clearData();
                    fragment.adapter.setData(myInfromData.getRecords());
                } else {
                    // An empty later page keeps the current list and steps pageNum back only when
                    // refreshing is set, which load-more does.
                    if (fragment.refreshing) { // 下拉到最后一页后到头了，所以要恢复到上一页
                        fragment.pageNum--;
                    }
                }
            }
        } else {
            // 提示错误
            Toaster.show(oinfromr.getMsg());
            KLog.error("getMyInofrData fial：" + oinfromr.getMsg());
            PostListFragment.onLoadFailed(fragment);
        }
    }
}
