/*
 * Replaces the splash screen with the unified login screen when run. It starts
 * UnifiedLoginActivity from the splash activity and then finishes the splash activity, whatever
 * the mode.
 */
package handlers;

import android.content.Intent;

import com.example.nn20.activity.SplashActivity;
import com.example.nn20.activity.UnifiedLoginActivity;

// ==================== SplashDispatchRunnable ====================
public final class SplashDispatchRunnable implements Runnable {
    /**
     * Mode selects the branch in run(); every branch here opens the unified login screen and
     * finishes the splash screen, so the value does not change behaviour.
     */
    public final int mode;
    public final SplashActivity activity;

    /**
     * The activity comes first in the arguments, but mode is stored first. Any int is accepted,
     * and values other than 0 and 1 take the default branch.
     */
    public SplashDispatchRunnable(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Finishing after starting keeps the splash screen out of the back stack.
                activity.startActivity(new Intent(activity, UnifiedLoginActivity.class));
                activity.finish();
                return;
            }
            case 1: {
                activity.startActivity(new Intent(activity, UnifiedLoginActivity.class));
                activity.finish();
                return;
            }
            default: {
                activity.startActivity(new Intent(activity, UnifiedLoginActivity.class));
                activity.finish();
                return;
            }
        }
    }
}
