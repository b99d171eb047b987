/*
 * Runnable that updates MyFeedbackActivity through its FeedbackListCallback owner; mode 0 switches
 * the screen to its empty state, and any other mode only hides loading.
 */
package app.callback2;

import com.example.nn20.activity.MyFeedbackActivity;

public final class FeedbackRunnable2 implements Runnable {
    public final int mode;
    public final FeedbackListCallback owner;

    public FeedbackRunnable2(FeedbackListCallback feedbackListCallback, int i) {
        this.mode = i;
        this.owner = feedbackListCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MyFeedbackActivity myFeedbackActivity = this.owner.activity;
                // Mode 0 hides the list (8 is View.GONE) and shows the empty view (0 is
                // View.VISIBLE) before the loading indicator goes away.
                myFeedbackActivity.feedbackList.setVisibility(8);
                myFeedbackActivity.emptyView.setVisibility(0);
                myFeedbackActivity.hideLoading();
                return;
            default:
                this.owner.activity.hideLoading();
                return;
        }
    }
}
