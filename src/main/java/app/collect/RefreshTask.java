/*
 * Hides the follow list fragment's loading indicator when posted by FollowCallback2. Type 0 and
 * every other type do the same thing.
 */
package app.collect;

public final class RefreshTask implements Runnable {
    public final FollowCallback2 owner;
    public final int taskType;

    public RefreshTask(FollowCallback2 owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0 : {
                owner.followFragment.hideLoading();
                break;
            }
            default : {
                owner.followFragment.hideLoading();
                break;
            }
        }
    }
}
