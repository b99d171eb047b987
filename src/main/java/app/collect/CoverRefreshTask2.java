/*
 * Runnable that hides the loading indicator of the CoverCollectFragment held as the
 * RequestCallback's target; mode 0, mode 1 and any other mode all do the same.
 */
package app.collect;

import app.callback.RequestCallback;

public final class CoverRefreshTask2 implements Runnable {
    public final int mode;
    public final RequestCallback holder;

    public CoverRefreshTask2(RequestCallback requestCallback, int i) {
        this.mode = i;
        this.holder = requestCallback;
    }

    @Override
    public final void run() {
        CoverCollectFragment coverCollectFragment;
        switch (this.mode) {
            case 0:
            default:
                // target must be a CoverCollectFragment, or the cast throws.
                coverCollectFragment = (CoverCollectFragment) holder.target;
                coverCollectFragment.hideLoading();
                return;
            case 1:
                coverCollectFragment = (CoverCollectFragment) holder.target;
                coverCollectFragment.hideLoading();
                return;
        }
    }
}
