/*
 * Posted by FriendsRelationCallback2 to call finishLoading on its fragment; mode 0 comes from
 * onFailure and mode 1 from onResponse, and both do the same thing.
 */
package app.collect;

/**
 * 延迟通知 FollowListFragment2 加载结束
 */
public final class RetryRunnable implements Runnable {

    public final FriendsRelationCallback2 owner;
    public final int mode;

    public RetryRunnable(FriendsRelationCallback2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                owner.fragment.finishLoading();
                break;
            }
            default: {
                owner.fragment.finishLoading();
                break;
            }
        }
    }
}
