/*
 * Runnable that calls hideLoading on the activity held by its ArtworkDetailCallback2 owner; the
 * mode is stored, but every mode value takes the same path.
 */
package app.callback2;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final ArtworkDetailCallback2 owner;

    public ActionRunnable(ArtworkDetailCallback2 artworkDetailCallback2, int i) {
        this.mode = i;
        this.owner = artworkDetailCallback2;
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
