/*
 * Finishes a posts request on the UI thread for PostingsCallback. Actions 0 to 2 each just stop
 * the load-more animation of the DiscoverFragment's refresh layout.
 */
package app.collect;

public final class FinishLoadRunnable implements Runnable {
    public final int action;
    public final PostingsCallback callback;


    public FinishLoadRunnable(PostingsCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                callback.fragment.refreshLayout.finishLoadMore();
                return;
            case 1:
                callback.fragment.refreshLayout.finishLoadMore();
                return;
            case 2:
                callback.fragment.refreshLayout.finishLoadMore();
                return;
            default:
                DiscoverFragment discoverFragment = callback.fragment;
                // limitReached is set by a load-more and cleared by a refresh, so a failed refresh
                // empties the list while a failed load-more keeps the pages already shown.
                if (!discoverFragment.limitReached) {
                    discoverFragment.postingAdapter.clearData();
                    return;
                }
                return;
        }
    }
}
