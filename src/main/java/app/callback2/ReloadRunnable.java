/*
 * Runnable that hides the loading indicator of the activity held by its MomentsPostCallback.
 */
package app.callback2;

public final class ReloadRunnable implements Runnable {
    public final int mode;
    public final MomentsPostCallback holder;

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

    public ReloadRunnable(MomentsPostCallback momentsPostCallback, int i) {
        this.mode = i;
        this.holder = momentsPostCallback;
    }
}
