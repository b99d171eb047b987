/*
 * Handles the reply to a cover-collect page request for CoverCollectFragment. Every reply first
 * clears fragment.loading and schedules CoverCollectRefreshTask 100 ms later to end the loading
 * indicator. On success, page 1 chooses between the list and the no-data layout and replaces the
 * adapter's data, while later pages are appended. An error code or HTTP failure shows a toast and,
 * on page 1, posts FragmentUiTask mode 7 to the UI thread. A network failure reaches the same task
 * through CoverCollectRefreshTask mode 0.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.CoverCollectListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoverCollectCallback implements Callback {
    public final CoverCollectFragment fragment;

    // 构造函数，传递外部类的引用
    public CoverCollectCallback(CoverCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // loading is cleared and the indicator stop is scheduled before the adapter check, so both
        // still happen when that check returns early.
        fragment.loading = false;
        fragment.postDelayed(new CoverCollectRefreshTask(this, 1), 100);
        if (fragment.adapter == null) {
            return;
        }
        //请求成功会返回如下内容
        if (response.isSuccessful() && response.body() != null) {
            CoverCollectListResponse baseResponse = (CoverCollectListResponse) response.body();
            KLog.debug("获取数据响应: " + baseResponse);
            if (baseResponse.getCode().intValue() == 200) {
                if (fragment.page == 1) {
                    KLog.info("数据比较结果：" + ((CoverCollectListResponse) response.body()).getData().getRecords().isEmpty());
                    if (((CoverCollectListResponse) response.body()).getData().getRecords().isEmpty()) {
                        fragment.recyclerView.setVisibility(View.GONE);
                        fragment.noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        fragment.noDataLayout.setVisibility(View.GONE);
                    }
                }
                // Example: page 1 with records replaces whatever the adapter held, while page 2
                // only appends its records after the existing ones.
                if (fragment.page == 1) {
                    fragment.adapter.setData(((CoverCollectListResponse) response.body()).getData().getRecords());
                } else {
                    fragment.adapter.addData(((CoverCollectListResponse) response.body()).getData().getRecords());
                }
            } else {
                Toaster.show(baseResponse.getMsg());
                if (fragment.page == 1) {
                    fragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 7));
                }
            }
        } else {
            Toaster.show(fragment.getString(R.string.common_operation_fail));
            if (fragment.page == 1) {
                fragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 7));
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());
        fragment.loading = false;
        fragment.postDelayed(new CoverCollectRefreshTask(this, 0), 100);
    }
}
