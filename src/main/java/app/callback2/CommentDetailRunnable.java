/*
 * Runnable that hides the loading indicator of the CommentDetailActivity stored as the
 * dispatcher's target.
 */
package app.callback2;

import app.callbacks.CallbackDispatcher;
import com.example.nn20.activity.CommentDetailActivity;

public final class CommentDetailRunnable implements Runnable {
    public final int mode;
    public final CallbackDispatcher holder;

    public final void run() {
        // Both branches do the same thing, so mode has no effect; the cast throws
        // ClassCastException if target is any other type.
        switch (this.mode) {
            case 0:
                ((CommentDetailActivity) this.holder.target).hideLoading();
                return;
            default:
                ((CommentDetailActivity) this.holder.target).hideLoading();
                return;
        }
    }

    public CommentDetailRunnable(int i, CallbackDispatcher callbackDispatcher) {
        this.mode = i;
        this.holder = callbackDispatcher;
    }
}
