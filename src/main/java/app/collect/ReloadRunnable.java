/*
 * Runnable that hides the loading indicator of the fragment held by a FriendsRelationCallback;
 * mode 0 and every other mode do the same thing.
 */
package app.collect;

public final class ReloadRunnable implements Runnable {
    public final int mode;
    public final FriendsRelationCallback owner;

    public ReloadRunnable(FriendsRelationCallback friendsRelationCallback, int i) {
        this.mode = i;
        this.owner = friendsRelationCallback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.fragment.hideLoading();
                return;
            default:
                owner.fragment.hideLoading();
                return;
        }
    }
}
