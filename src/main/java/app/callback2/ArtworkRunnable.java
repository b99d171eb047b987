package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;

import app.callback3.SharedCallback;

/**
 * Runs updateUi on the SharedCallback's host, which must be an ArtworkDetailActivity or the cast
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
        // Both branches call updateUi.
        switch (mode) {
            case 0:
                ((ArtworkDetailActivity) owner.host).updateUi();
                break;
            default:
                ((ArtworkDetailActivity) owner.host).updateUi();
                break;
        }
    }
}
