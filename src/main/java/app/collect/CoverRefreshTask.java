/*
 * Ends CoverListFragment's loading indicator through the RequestCallback it holds. holder.target
 * must be a CoverListFragment or the cast throws, and both modes do the same thing.
 */
package app.collect;

import app.callback.RequestCallback;

public final class CoverRefreshTask implements Runnable {
    public final int mode;
    public final RequestCallback holder;

    // 构造函数，传递 RequestCallback 的引用
    public CoverRefreshTask(RequestCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ((CoverListFragment) holder.target).finishLoading();
                break;
            }
            default: {
                ((CoverListFragment) holder.target).finishLoading();
                break;
            }
        }
    }
}
