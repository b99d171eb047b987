/*
 * Runs one of three list actions on FollowListFragment2, chosen by mode: 0 loads the next page, 1
 * reloads from page 1, and any other value clears the list and shows the empty layout.
 */
package app.collect;

import android.view.View;

/**
 * 列表数据处理相关的 Runnable
 */
public final class ListStateRunnable implements Runnable {

    public final FollowListFragment2 owner;
    public final int mode;

    public ListStateRunnable(FollowListFragment2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // pageNum is incremented before loadFollows so that the request asks for the next
                // page.
                owner.pageNum++;
                owner.loadFollows();
                owner.refreshLayout.finishLoadMore();
                // 数据达到100条时不再加载更多
                owner.adapter.noMoreData = owner.adapter.getDataSize() >= 100;
                owner.refreshLayout.setNoMoreData(owner.adapter.noMoreData);
                break;
            }
            case 1: {
                owner.pageNum = 1;
                owner.adapter.clearData();
                owner.loadFollows();
                owner.refreshLayout.finishRefresh();
                break;
            }
            default: {
                owner.adapter.clearData();
                owner.noDataLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
