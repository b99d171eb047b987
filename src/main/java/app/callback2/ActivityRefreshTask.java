/*
 * Runnable that hides the loading indicator of the activity reached through its
 * ArtworkDetailCallback holder.
 */
package app.callback2;

public final class ActivityRefreshTask implements Runnable {
    public final int mode;
    public final ArtworkDetailCallback holder;

    public final void run() {
        // Mode 0 and any other mode run the same call.
        switch (this.mode) {
            case 0:
                this.holder.activity.hideLoading();
                return;
            default:
                this.holder.activity.hideLoading();
                return;
        }
    }

    public ActivityRefreshTask(ArtworkDetailCallback loadingCallback, int i) {
        this.mode = i;
        this.holder = loadingCallback;
    }
}
