/*
 * Handles the reply to StickerCollectFragment's sticker list request. A reply whose call is not
 * the fragment's pendingCall is ignored, so only the latest request changes the screen. Otherwise
 * loading is cleared and a ListUpdateTask is posted 100 ms later to hide the loader. On code 200,
 * page 1 replaces the adapter data and toggles the no-data layout, while later pages append.
 * Errors show a toast and, on page 1, run FragmentUiTask mode 9.
 */
package app.collect;

import com.example.nn20.network.model.CollectStikerListResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StickerListCallback2 implements Callback {
    public final StickerCollectFragment fragment;

    public StickerListCallback2(StickerCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        StickerCollectFragment fragment = this.fragment;
        if (call != fragment.pendingCall) {
            return; // the reply for a category shown before
        }
        Toaster.show(t.toString());
        // Clearing loading lets the next requestData send again.
        fragment.loading = false;
        fragment.postDelayed(new ListUpdateTask(this, 1), 100L);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        StickerCollectFragment fragment = this.fragment;
        if (call != fragment.pendingCall) {
            return; // the reply for a category shown before
        }
        fragment.loading = false;
        fragment.postDelayed(new ListUpdateTask(this, 0), 100L);
        // The adapter is null once the view is destroyed, so a late reply stops after scheduling
        // the loader to hide.
        if (fragment.adapter == null) {
            return;
        }
        if (response.isSuccessful() && response.body() != null) {
            CollectStikerListResponse collectStikerListResponse = (CollectStikerListResponse) response.body();
            KLog.debug("获取数据响应: " + collectStikerListResponse);
            if (collectStikerListResponse.getCode().intValue() == 200) {
                if (fragment.page == 1) {
                    // An empty first page hides the list (8 is View.GONE) and shows the no-data
                    // layout (0 is View.VISIBLE).
                    if (((CollectStikerListResponse) response.body()).getData().getRecords().isEmpty()) {
                        fragment.recyclerView.setVisibility(8);
                        fragment.noDataLayout.setVisibility(0);
                    } else {
                        fragment.recyclerView.setVisibility(0);
                        fragment.noDataLayout.setVisibility(8);
                    }
                }
                // page is not advanced here; a later page only appends.
                if (fragment.page == 1) {
                    fragment.adapter.setData(((CollectStikerListResponse) response.body()).getData().getRecords());
                    return;
                } else {
                    fragment.adapter.addData(((CollectStikerListResponse) response.body()).getData().getRecords());
                    return;
                }
            }
            Toaster.show(collectStikerListResponse.getMsg());
            if (fragment.page == 1) {
                fragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 9));
                return;
            }
            return;
        }
        // An HTTP error status or an empty body shows the generic failure text.
        Toaster.show(fragment.getString(R.string.common_operation_fail));
        if (fragment.page == 1) {
            fragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 9));
        }
    }
}
