package app.callback2;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.wifitransfer.manager.SessionHelper;

/**
 * Both modes hide the loading indicator on the artwork detail screen, once a request of that
 * screen has ended: the follow request (SessionHelper type 17, whose target is the screen) or the
 * details request (ArtworkDetailCallback2).
 */
public final class ArtworkDetailRunnable implements Runnable {
    public final int mode;
    public final Object owner;

    public ArtworkDetailRunnable(SessionHelper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    public ArtworkDetailRunnable(ArtworkDetailCallback2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private ArtworkDetailActivity activity() {
        if (owner instanceof ArtworkDetailCallback2) {
            return ((ArtworkDetailCallback2) owner).activity;
        }
        return (ArtworkDetailActivity) ((SessionHelper) owner).target;
    }

    @Override
    public final void run() {
        final int AC = mode;
        switch(AC){
            case 0:
            {
                ArtworkDetailActivity activity = activity();
                activity.hideLoading();
            }
            break;

            default: {
                ArtworkDetailActivity activity = activity();
                activity.hideLoading();
            }
        }

    }
}
