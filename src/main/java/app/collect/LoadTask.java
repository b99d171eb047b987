/*
 * Runnable with three modes acting on a FollowListFragment's list. Mode 0 resets to page 0 with
 * the adapter cleared, reloads and ends the refresh animation. Mode 1 loads more and updates the
 * no-more-data state. Any other mode clears the list and shows the empty view.
 */
package app.collect;

public final class LoadTask implements Runnable {
    public final int mode;
    public final FollowListFragment owner;

    public LoadTask(FollowListFragment followListFragment, int i) {
        this.mode = i;
        this.owner = followListFragment;
    }

    @Override
    public final void run() {
        FollowListFragment followListFragment = this.owner;
        switch (this.mode) {
            case 0:
                followListFragment.pageNum = 0;
                followListFragment.adapter.clearData();
                followListFragment.loadData();
                followListFragment.refreshLayout.finishRefresh();
                return;
            case 1:
                followListFragment.loadData();
                followListFragment.refreshLayout.finishLoadMore();
                app.base.BaseAdapter2 baseAdapter2 = followListFragment.adapter;
                // No more data is flagged once the adapter holds 100 or more items, e.g. exactly
                // 100 gives true; the refresh layout is told the same.
                baseAdapter2.noMoreData = baseAdapter2.getDataCount() >= 100;
                followListFragment.refreshLayout.setNoMoreData(followListFragment.adapter.noMoreData);
                return;
            default:
                followListFragment.adapter.clearData();
                followListFragment.emptyView.setVisibility(0);
                return;
        }
    }
}
