/*
 * Hides the artwork screen's loading indicator through the owning ArtworkCommentCallback's
 * activity. Both modes make the same call, so the result does not depend on how the request ended.
 */
package app.callback2;

/**
 * Posted when the artwork screen's comment request has ended (0 answered, 1 failed): both hide the
 * screen's loading indicator.
 */
public final class PostDelayedRunnable implements Runnable {
    public final ArtworkCommentCallback owner;
    public final int mode;

    public PostDelayedRunnable(ArtworkCommentCallback owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.activity.hideLoading();
                break;
            default:
                owner.activity.hideLoading();
                break;
        }
    }
}
