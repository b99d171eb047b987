package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;

import app.callback3.SharedCallback;

/**
 * Hides the loading indicator of the SharedCallback's host (kind 16, the like request), which must be an ArtworkDetailActivity or the cast
 * throws.
 */
public final class ArtworkRunnable implements Runnable {

    public final SharedCallback owner;

    public final int mode;

    public ArtworkRunnable(SharedCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Both branches hide the loading indicator.
        switch (mode) {
            case 0:
                ((ArtworkDetailActivity) owner.host).hideLoading();
                break;
            default:
                ((ArtworkDetailActivity) owner.host).hideLoading();
                break;
        }
    }
}
