/*
 * Runnable that hides the loading indicator of the StickerCollectFragment held as the
 * RequestCallback's target; mode 0, mode 1 and any other mode all behave the same.
 */
package app.collect;

import app.callback.RequestCallback;

public final class StickerRefreshTask2 implements Runnable {
    public final int mode;
    public final RequestCallback holder;

    public StickerRefreshTask2(RequestCallback requestCallback, int i) {
        this.mode = i;
        this.holder = requestCallback;
    }

    @Override
    public final void run() {
        StickerCollectFragment stickerCollectFragment;
        switch (this.mode) {
            case 0:
            default:
                // target must be a StickerCollectFragment, or the cast throws.
                stickerCollectFragment = (StickerCollectFragment) holder.target;
                stickerCollectFragment.hideLoading();
                return;
            case 1:
                stickerCollectFragment = (StickerCollectFragment) holder.target;
                stickerCollectFragment.hideLoading();
                return;
        }
    }
}
