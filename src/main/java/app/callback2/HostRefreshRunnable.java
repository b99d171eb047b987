/*
 * Runnable, meant to be posted to a thread, that hides the loading dialog of the activity held by
 * the given ArtworkCommentCallback; both type branches do the same thing.
 */
package app.callback2;

/**
 * 隐藏加载框
 */
public final class HostRefreshRunnable implements Runnable {

    public final ArtworkCommentCallback host;
    public final int type;

    public HostRefreshRunnable(ArtworkCommentCallback host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.host.activity.hideLoading();
                break;
            default:
                this.host.activity.hideLoading();
        }
    }
}
