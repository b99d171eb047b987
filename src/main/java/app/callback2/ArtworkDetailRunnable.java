package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.wifitransfer.manager.SessionHelper;

/**
 * Both modes hide the loading indicator on the artwork detail screen. They require owner.target to
 * be an ArtworkDetailActivity, or the cast throws.
 */
public final class ArtworkDetailRunnable implements Runnable {
    public final int mode;
    public final SessionHelper owner;

    public ArtworkDetailRunnable(SessionHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final int AC = mode;
        switch(AC){
            case 0:
            {
                ArtworkDetailActivity activity = (ArtworkDetailActivity) owner.target;
                activity.hideLoading();
            }
            break;

            default: {
                ArtworkDetailActivity activity = (ArtworkDetailActivity) owner.target;
                activity.hideLoading();
            }
        }

    }
}
