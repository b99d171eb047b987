/*
 * Handles the collect-list reply for a HomeFragment. A usable reply replaces the adapter's
 * contents and shows the list. An HTTP error, a missing body, a body code other than 200 or an
 * empty record list hides the list instead. A network failure is only logged and leaves the views
 * unchanged.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.KLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CollectListCallback2 implements Callback<CollectListResponse> {
    public final HomeFragment fragment;


    public CollectListCallback2(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onFailure(Call<CollectListResponse> call, Throwable throwable) {
        KLog.log(5, "网络连接失败", throwable);
    }

    @Override
    public final void onResponse(Call<CollectListResponse> call, Response<CollectListResponse> response) {
        // Both an HTTP error and a 2xx reply with no body end here and hide the list.
        if (!response.isSuccessful() || response.body() == null) {
            KLog.error("获取数据失败：");
            this.fragment.collectRecyclerView.setVisibility(View.GONE);
            return;
        }

        CollectListResponse myCollocateArticleResponseV1 = (CollectListResponse) response.body();
        KLog.debug("获取收藏列表数据响应: " + myCollocateArticleResponseV1);

        // The body carries its own status code, so an HTTP 200 whose body code is, say, 500 still
        // hides the list.
        if (myCollocateArticleResponseV1.getCode().intValue() != 200) {
            KLog.debug("失败信息：" + myCollocateArticleResponseV1.getMsg());
            this.fragment.collectRecyclerView.setVisibility(View.GONE);
        } else if (!myCollocateArticleResponseV1.getData().getRecords().isEmpty()) {
            // Clearing first means the list shows only this reply's records.
            this.fragment.collectListAdapter.clearData();
            KLog.debug("要更新的数据大小：" + myCollocateArticleResponseV1.getData().getRecords().size());
            if (myCollocateArticleResponseV1.getData().getRecords().size() > 0) {
                this.fragment.noDataText.setVisibility(View.GONE);
            }
            this.fragment.collectListAdapter.setData(myCollocateArticleResponseV1.getData().getRecords());
            this.fragment.collectRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty record list hides the list but leaves noDataText as it was.
            this.fragment.collectRecyclerView.setVisibility(View.GONE);
        }
    }
}
