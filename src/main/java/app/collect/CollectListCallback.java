/*
 * Handles the reply to a collect-list request for CollectFragment. A non-empty page of records
 * replaces the adapter's contents and turns the adapter's selection mode off. An empty page, an
 * error code, an HTTP failure or a network failure steps fragment.pageNum back by one when
 * fragment.selectMode is set, which PageLoadTask does before it asks for the next page. The
 * empty-state view is refreshed afterwards, but after an HTTP or network failure only while on
 * page 1.
 */
package app.collect;

import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CollectListCallback implements Callback {
    public final CollectFragment fragment;

    // 构造函数，传递外部类 CollectFragment 的引用
    public CollectListCallback(CollectFragment fragment) {
        this.fragment = fragment;
    }
    @Override public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            CollectListResponse baseResponse = (CollectListResponse) response.body();
            KLog.debug("获取收藏列表数据响应: " + baseResponse);
            if (baseResponse.getCode().intValue() == 200) {
                if (!baseResponse.getData().getRecords().isEmpty()) {
                    // Clearing before setData means each non-empty page replaces what was shown
                    // instead of being appended to it.
                    fragment.adapter.clearData();
                    KLog.debug("要更新的数据大小：" + baseResponse.getData().getRecords().size());
                    fragment.adapter.selectMode = false;
                    fragment.adapter.notifyDataSetChanged();
                    fragment.adapter.setData(baseResponse.getData().getRecords());
                } else {
                    // 如果当前已经是最后一页，请求下一页就恢复页码
                    if (fragment.selectMode) {
                        // Example: a load-more raised pageNum from 2 to 3 and page 3 came back
                        // empty, so pageNum returns to 2 and the next load-more asks for page 3
                        // again.
                        fragment.pageNum--;
                    }
                }
                // 刷新当前页面，更新当前页面是否没有数据
                CollectFragment.updateEmptyState(fragment);
            } else {
                // 如果当前已经是最后一页，请求下一页就恢复页码
                if (fragment.selectMode) {
                    fragment.pageNum--;
                }
                Toaster.show(baseResponse.getMsg());
            }
            // 刷新当前页面，更新当前页面是否没有数据
            CollectFragment.updateEmptyState(fragment);
        } else {
            KLog.info("获取数据失败：");
            // 如果当前已经是最后一页，请求下一页就恢复页码
            if (fragment.selectMode) {
                fragment.pageNum--;
            }
            Toaster.show(fragment.getString(R.string.common_request_failed_tips) + " " + response.code());
            // 刷新当前页面，更新当前页面是否没有数据
            if (fragment.pageNum == 1) {
                CollectFragment.updateEmptyState(fragment);
            }
        }
    }
    @Override public void onFailure(Call call, Throwable t) {
        KLog.log(5, "网络连接失败", t);
        Toaster.show(fragment.getString(R.string.common_net_connect_fail));
        // 如果当前已经是最后一页，请求下一页就恢复页码
        if (fragment.selectMode) {
            fragment.pageNum--;
        }
        if (fragment.pageNum == 1) {
            CollectFragment.updateEmptyState(fragment);
        }
    }
}
