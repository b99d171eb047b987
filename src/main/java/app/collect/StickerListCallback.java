/*
 * Handles the reply to a sticker-page request from StickerListFragment.loadNextPage. A reply whose
 * call is no longer fragment.pendingCall is ignored, so after a category switch only the newest
 * request touches the fragment. Otherwise loading is cleared and StickerCallbackRefreshTask is
 * posted 100 ms later. Successful records are appended to the adapter, and failures on page 1 post
 * FragmentUiTask mode 8 to the UI thread.
 */
package app.collect;

import android.view.View;

import com.example.nn20.network.model.StickerListResponse;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Retrofit 的 Callback 是一个回调接口，当我们发起网络请求（比如获取贴纸列表数据）时，Retrofit会在请求成功或者失败时调用这个回调中的方法。
// 犹如你发送了视频给 xxx 未来让xxx给你回复，当成功或者失败时xxx会通知你，但是具体成功或者失败时要做什么由你自己定制
public final class StickerListCallback implements Callback {
    // 持有 StickerListFragment 的引用，可以获取和操作它
    public final StickerListFragment fragment;

    // 构造函数，传递 StickerListFragment 的引用
    public StickerListCallback(StickerListFragment fragment) {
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
        fragment.postDelayed(new StickerCallbackRefreshTask(this, 1), 100);
        // The getActivity() check skips the UI task once the fragment is detached and has no
        // activity.
        if (fragment.pageNum == 1 && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 8));
        }
        // The failed page is asked for again by the next load.
        fragment.pageNum--;
    }
    @Override
    public final void onResponse(Call call, Response response) {
        if (call != fragment.pendingCall) {
            return; // the reply for a category shown before
        }
        fragment.postDelayed(new StickerCallbackRefreshTask(this, 0), 100);
        fragment.loading = false;
        //请求成功会返回如下内容
        if (response.isSuccessful() && response.body() != null) {
            StickerListResponse baseResponse = (StickerListResponse) response.body();
            KLog.debug("获取数据响应: " + baseResponse);
            if (baseResponse.getCode() == 200) {
                // On page 1, a non-empty result hides the no-data layout, while an empty result
                // leaves that layout as it was.
                if (fragment.pageNum == 1) {
                    if (!((StickerListResponse) response.body()).getData().getRecords().isEmpty()) {
                        fragment.noDataLayout.setVisibility(View.GONE);
                    }
                }
                // onDestroyView sets the adapter to null, so records that arrive after it are not
                // added.
                if (fragment.adapter != null) {
                    fragment.adapter.addData(((StickerListResponse) response.body()).getData().getRecords());
                }
            } else {
                Toaster.show(baseResponse.getMsg());
            }
        } else {
            if (fragment.pageNum == 1) {
                fragment.getActivity().runOnUiThread(new app.task.FragmentUiTask(fragment, 8));
            }
        }
    }
}
