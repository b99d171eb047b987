/*
 * Hides the comment screen's loading indicator through the owning CommentLikeCallback's activity.
 * Both modes make the same call, so the result does not depend on whether the request failed.
 */
package app.callback2;

/**
 * Posted when a comment like request has ended (0 failed, 1 answered): both hide the comment
 * screen's loading indicator.
 */
public final class CommentLikeRunnable implements Runnable {
    public final CommentLikeCallback owner;
    public final int mode;

    public CommentLikeRunnable(CommentLikeCallback owner, int mode) {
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
