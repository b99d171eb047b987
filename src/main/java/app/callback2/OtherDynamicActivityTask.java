package app.callback2;

import com.example.nn20.activity.OtherDynamicActivity;

import app.support.ActivityHolder;

/**
 * Runnable that calls finishLoading on the held activity; every action value does the same thing.
 */
public final class OtherDynamicActivityTask implements Runnable {
    public final int action;
    /**
     * The held activity must be an OtherDynamicActivity, or the cast throws ClassCastException.
     */
    public final ActivityHolder host;

    public OtherDynamicActivityTask(ActivityHolder activityHolder, int i) {
        this.action = i;
        this.host = activityHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ((OtherDynamicActivity) this.host.activity).finishLoading();
                break;
            default:
                ((OtherDynamicActivity) this.host.activity).finishLoading();
                break;
        }
    }
}
