/*
 * Carries out paging steps for a DiscoverFragment. Action 0 is pull-to-refresh: it resets to page
 * 1, clears limitReached and the no-more-data state, loads page 1 and ends the refresh animation.
 * Action 1 is load-more: it advances pageIndex, sets limitReached and loads that page, and
 * PostingsCallback uses the flag to roll pageIndex back. Any other action empties the posts list
 * and shows the no-data layout.
 */
package app.collect;

import android.view.View;

import com.example.nn20.utils.KLog;

import app.callback2.ErrorLogger;

public final class FollowRefreshRunnable implements Runnable {
    public final int action;
    public final DiscoverFragment fragment;


    public FollowRefreshRunnable(DiscoverFragment discoverFragment, int action) {
        this.action = action;
        fragment = discoverFragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                DiscoverFragment discoverFragment = fragment;
                discoverFragment.pageIndex = 1;
                discoverFragment.limitReached = false;
                KLog.debug("下拉刷新，重置为第1页");
                discoverFragment.refreshLayout.resetNoMoreData();
                discoverFragment.loadPosts(1, discoverFragment.keyword, discoverFragment.selectedTag);
                // The refresh animation stops as soon as loadPosts returns, without waiting for
                // the reply.
                discoverFragment.refreshLayout.finishRefresh();
                return;
            }
            case 1: {
                DiscoverFragment discoverFragment = fragment;
                discoverFragment.pageIndex = discoverFragment.pageIndex + 1;
                discoverFragment.limitReached = true;
                ErrorLogger.appendAndLog(new StringBuilder("上拉加载更多，请求第 "), discoverFragment.pageIndex, " 页");
                discoverFragment.loadPosts(discoverFragment.pageIndex, discoverFragment.keyword, discoverFragment.selectedTag);
                return;
            }
            default: {
                DiscoverFragment discoverFragment = fragment;
                discoverFragment.postingAdapter.clearData();
                discoverFragment.noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}
