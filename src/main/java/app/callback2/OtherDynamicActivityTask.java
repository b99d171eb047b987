package app.callback2;

import com.example.nn20.activity.OtherDynamicActivity;

/**
 * Runnable that hides the loading spinner of the callback's activity; every action value does the same thing.
 */
public final class OtherDynamicActivityTask implements Runnable {
    public final int action;
    /**
     * The held activity must be an OtherDynamicActivity, or the cast throws ClassCastException.
     */
    public final PostDetailsCallback host;

    public OtherDynamicActivityTask(PostDetailsCallback activityHolder, int i) {
        this.action = i;
        this.host = activityHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ((OtherDynamicActivity) this.host.activity).hideLoading();
                break;
            default:
                ((OtherDynamicActivity) this.host.activity).hideLoading();
                break;
        }
    }
}
