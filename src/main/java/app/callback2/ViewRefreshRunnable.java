/*
 * Deferred step that AddCommentCallback posts to hide the activity's loading indicator. Mode 0
 * follows a response and 1 follows a failure; both do the same thing.
 */
package app.callback2;

// ==================== ViewRefreshRunnable ====================
public final class ViewRefreshRunnable implements Runnable {
    public final int mode;
    /**
     * The activity is reached through the owner callback's field.
     */
    public final AddCommentCallback owner;

    public ViewRefreshRunnable(AddCommentCallback callback, int i) {
        this.mode = i;
        this.owner = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                owner.activity.hideLoading();
                return;
            }
            default: {
                owner.activity.hideLoading();
                return;
            }
        }
    }
}
