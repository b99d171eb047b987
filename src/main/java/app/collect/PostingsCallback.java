/*
 * Handles the result of a posts request for a DiscoverFragment, where limitReached marks a pending
 * load-more. A 200 reply with records is handed to a DispatchRunnable on the UI thread. An empty
 * or failed reply rolls pageIndex back while a load-more is pending and ends its animation. A
 * failure, or an empty result with action 1 and no pending load-more, empties the list and shows
 * the no-data view. Every view change goes through runOnUiThread.
 */
package app.collect;

import com.example.nn20.network.model.PostingsListDataV1Response;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;

import app.callback2.DispatchRunnable;
import auth.ResultCallback;

public final class PostingsCallback implements ResultCallback {
    public final DiscoverFragment fragment;
    public final int action;

    public PostingsCallback(DiscoverFragment discoverFragment, int action) {
        this.action = action;
        this.fragment = discoverFragment;
    }

    @Override
    public void onSuccess(Object obj) {
        PostingsListDataV1Response response = (PostingsListDataV1Response) obj;
        int intValue;
        KLog.error("帖子列表数据: " + new Gson().toJson(response));
        if ((intValue = response.getCode()) == 200) {
            KLog.debug("数据大小：" + response.getData().getRecords().size());
            if (!response.getData().getRecords().isEmpty()) {
                try {
                    // An exception while posting the update, such as requireActivity failing after
                    // the fragment detaches, is only logged.
                    this.fragment.requireActivity().runOnUiThread(new DispatchRunnable(this, response, 28));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error("更新数据异常: " + e);
                    return;
                }
            }
            if (this.fragment.limitReached) {
                KLog.debug("上拉加载更多，数据为空,currentPageNum回退");
                // Rolling back keeps the page number in step: an empty page 3 returns pageIndex to
                // 2, so the next load-more asks for page 3 again.
                this.fragment.pageIndex--;
                // requireActivity throws once the fragment is detached, so these UI steps run only
                // while it is added.
                if (this.fragment.isAdded()) {
                    this.fragment.requireActivity().runOnUiThread(new FinishLoadRunnable(this, 0));
                }
            }
            if (action == 1 && !this.fragment.limitReached && this.fragment.isAdded()) {
                this.fragment.requireActivity().runOnUiThread(new FollowRefreshRunnable(this.fragment, 2));
            }
        } else {
            // A non-200 code empties the list and shows the no-data view whenever the fragment is
            // added, even during a load-more.
            if (this.fragment.limitReached) {
                this.fragment.pageIndex--;
                if (this.fragment.isAdded()) {
                    this.fragment.requireActivity().runOnUiThread(new FinishLoadRunnable(this, 1));
                }
            }
            Toaster.show(response.getMsg());
            if (this.fragment.isAdded()) {
                this.fragment.requireActivity().runOnUiThread(new FollowRefreshRunnable(this.fragment, 2));
            }
        }
    }

    @Override
    public void onError(String message) {
        KLog.error("获取帖子数据失败！" + message);
        Toaster.show(message);
        DiscoverFragment discoverFragment = this.fragment;
        if (discoverFragment.limitReached) {
            discoverFragment.pageIndex--;
            if (discoverFragment.isAdded()) {
                this.fragment.requireActivity().runOnUiThread(new FinishLoadRunnable(this, 2));
            }
        }
        if (this.fragment.isAdded()) {
            // Action 3 clears the list only when no load-more is pending, so a failed load-more
            // keeps the posts already shown.
            this.fragment.requireActivity().runOnUiThread(new FinishLoadRunnable(this, 3));
        }
    }
}
