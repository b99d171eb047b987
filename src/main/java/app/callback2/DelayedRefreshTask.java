/*
 * Both modes do the same thing: they hide the loading indicator on the activity of the
 * ArtworkDetailCallback that owns this task.
 */
package app.callback2;

public final class DelayedRefreshTask implements Runnable {
    public final int mode;
    public final ArtworkDetailCallback owner;

    public DelayedRefreshTask(ArtworkDetailCallback owner, int mode){
        this.mode = mode;
        this.owner=owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.activity.hideLoading();
                return;
            default:
                owner.activity.hideLoading();
                return;
        }
    }
}
