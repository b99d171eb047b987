/*
 * Runnable that calls hideLoading on its CommentLikeCallback owner's activity; the mode field is
 * stored, but both switch branches do the same thing.
 */
package app.callback2;

public final class LayoutRunnable implements Runnable {
    public final int mode;
    public final CommentLikeCallback owner;

    public LayoutRunnable(CommentLikeCallback commentLikeCallback, int i) {
        this.mode = i;
        this.owner = commentLikeCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.activity.hideLoading();
                return;
            default:
                this.owner.activity.hideLoading();
                return;
        }
    }
}
