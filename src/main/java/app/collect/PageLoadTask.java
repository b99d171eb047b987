/*
 * Drives CollectFragment's paging: mode 0 loads more and any other mode refreshes. Load-more
 * raises pageNum and sets selectMode so CollectListCallback can step the page back after an empty
 * or failed reply. Refresh clears selectMode, steps pageNum back and reloads.
 */
package app.collect;

import com.example.nn20.utils.KLog;

public final class PageLoadTask implements Runnable {
    public final int mode;
    public final CollectFragment holder;

    // 构造函数，传递外部类
    public PageLoadTask(CollectFragment holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                holder.pageNum++;
                holder.selectMode = true;
                holder.loadCollectList();
                holder.refreshLayout.finishLoadMore();
                // Taken from the adapter's size when this runs: 100 or more items, for example
                // 120, marks that there is no more data.
                holder.adapter.noMoreData = holder.adapter.getDataSize() >= 100;
                holder.refreshLayout.setNoMoreData(holder.adapter.noMoreData);
                break;
            }
            default: {
                holder.selectMode = false;
                KLog.debug("当前页面索引currentPageNum：" + holder.pageNum);
                // Math.max(a, b) 会返回a, b中的较大值：如小于1，则为1
                holder.pageNum = Math.max(holder.pageNum - 1, 1);
                holder.adapter.clearData();
                holder.loadCollectList();
                holder.refreshLayout.finishRefresh();
                break;
            }
        }
    }
}
