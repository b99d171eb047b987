/*
 * Ends StickerListFragment's loading indicator through the RequestCallback it holds. holder.target
 * must be a StickerListFragment or the cast throws. Mode 0 and every other mode do the same thing.
 */
package app.collect;

import app.callback.RequestCallback;

public final class StickerRefreshTask implements Runnable {
    public final int mode;
    public final RequestCallback holder; // 持有 holder 的引用

    // 构造函数，传递 RequestCallback 的引用
    public StickerRefreshTask(RequestCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // 使用holder访问外部类的成员
                ((StickerListFragment) holder.target).finishLoading();
                break;
            }
            default: {
                // 使用holder访问外部类的成员
                ((StickerListFragment) holder.target).finishLoading();
                break;
            }
        }
    }
}
