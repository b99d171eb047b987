package app.collect;

import android.view.View;

import com.example.nn20.network.model.CoverListResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import app.task.FragmentUiTask;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to the cover library's page request: the records are appended to the list; a failed first
 * page shows the empty state. Either way the loading indicator ends 100 ms later and the next page
 * may be requested.
 */
public final class CoverListCallback implements Callback {
    public final CoverListFragment fragment;

    public CoverListCallback(CoverListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        if (call != fragment.pendingCall) {
            return; // the reply for a category shown before
        }
        KLog.log(5, "获取数据响应失败", t);
        Toaster.show(t.toString());
        fragment.loading = false;
        fragment.postDelayed(fragment::finishLoading, 100);
        if (fragment.pageNum == 1) {
            fragment.getActivity().runOnUiThread(new FragmentUiTask(fragment, 6));
        }
        // The failed page is asked for again by the next load.
        fragment.pageNum--;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (call != fragment.pendingCall) {
            return; // the reply for a category shown before
        }
        fragment.postDelayed(fragment::finishLoading, 100);
        fragment.loading = false;
        if (response.isSuccessful() && response.body() != null) {
            CoverListResponse body = (CoverListResponse) response.body();
            KLog.debug("获取数据响应: " + body);
            if (body.getCode() != null && body.getCode() == 200) {
                if (fragment.pageNum == 1 && !body.getData().getRecords().isEmpty()) {
                    fragment.noDataLayout.setVisibility(View.GONE);
                }
                if (fragment.adapter != null) {
                    fragment.adapter.addData(body.getData().getRecords());
                }
            } else {
                Toaster.show(body.getMsg());
            }
        } else if (fragment.pageNum == 1) {
            fragment.getActivity().runOnUiThread(new FragmentUiTask(fragment, 6));
        }
    }
}
