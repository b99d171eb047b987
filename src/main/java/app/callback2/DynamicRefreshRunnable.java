/*
 * Deferred UI step for OtherDynamicActivity, chosen by mode. Mode 0 reloads moments and ends a
 * pull-to-refresh, and mode 1 reloads and ends a load-more with no more data. Any other value
 * empties the list and shows the empty-state layout.
 */
package app.callback2;

import com.example.nn20.activity.OtherDynamicActivity;

// ==================== DynamicRefreshRunnable ====================
public final class DynamicRefreshRunnable implements Runnable {
    public final int mode;
    public final OtherDynamicActivity activity;

    public DynamicRefreshRunnable(OtherDynamicActivity otherDynamicActivity, int i) {
        this.mode = i;
        this.activity = otherDynamicActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.loadMoments();
                activity.refreshLayout.finishRefresh();
                return;
            }
            case 1: {
                activity.loadMoments();
                activity.refreshLayout.finishLoadMore();
                // Marking no more data stops the layout from offering another load-more after this
                // one.
                activity.refreshLayout.setNoMoreData(true);
                return;
            }
            default: {
                OtherDynamicActivity otherDynamicActivity = activity;
                // The list is cleared before notifyDataSetChanged so the adapter redraws as empty.
                otherDynamicActivity.tempMomentList.clear();
                otherDynamicActivity.momentsAdapter.notifyDataSetChanged();
                // 0 is View.VISIBLE.
                otherDynamicActivity.noDataLayout.setVisibility(0);
                return;
            }
        }
    }
}
