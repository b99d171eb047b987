package app.callback2;

import app.callback.RequestCallback;
import com.example.nn20.activity.CommentDetailActivity;

/**
 * Both modes hide the loading indicator once the like request has ended; the target is cast, so
 * it must be a CommentDetailActivity.
 */
public final class CommentDetailTask implements Runnable {
    public final int mode;

    public CommentDetailTask(RequestCallback requestCallback, int i) {
        this.mode = i;
        this.holder = requestCallback;
    }

    public final RequestCallback holder;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((CommentDetailActivity) holder.target).hideLoading();
                return;
            default:
                ((CommentDetailActivity) holder.target).hideLoading();
                return;
        }
    }
}
