/*
 * Leaves SplashActivity for UnifiedLoginActivity, telling it through the target_page extra where
 * to go next. Mode 0 sends "install" with the download URL and an optional version. Mode 1 sends
 * "homepage" with optional param1 and param2, and any other mode sends "detail" with an optional
 * detail_id and detail_type. Every path finishes the splash screen after starting the next one.
 */
package app.callback2;

import android.content.Intent;

import com.example.nn20.activity.SplashActivity;
import com.example.nn20.activity.UnifiedLoginActivity;

// ==================== SplashNavigationRunnable ====================
public final class SplashNavigationRunnable implements Runnable {
    public final int mode;
    /**
     * Its meaning depends on mode: version, param2 or detail type.
     */
    public final String secondParam;
    /**
     * Its meaning depends on mode: download URL, param1 or detail id.
     */
    public final String firstParam;
    public final SplashActivity activity;

    public SplashNavigationRunnable(SplashActivity splashActivity, String str, String str2, int i) {
        this.mode = i;
        this.activity = splashActivity;
        this.firstParam = str;
        this.secondParam = str2;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(activity, UnifiedLoginActivity.class);
                intent.putExtra("target_page", "install");
                // Unlike the other extras, the download URL is added even when null.
                intent.putExtra("download_url", firstParam);
                if (secondParam != null) {
                    intent.putExtra("version", secondParam);
                }
                activity.startActivity(intent);
                // Finishing the splash screen keeps it off the back stack.
                activity.finish();
                return;
            }
            case 1: {
                Intent intent2 = new Intent(activity, UnifiedLoginActivity.class);
                intent2.putExtra("target_page", "homepage");
                if (firstParam != null) {
                    intent2.putExtra("param1", firstParam);
                }
                if (secondParam != null) {
                    intent2.putExtra("param2", secondParam);
                }
                activity.startActivity(intent2);
                activity.finish();
                return;
            }
            default: {
                Intent intent3 = new Intent(activity, UnifiedLoginActivity.class);
                intent3.putExtra("target_page", "detail");
                if (firstParam != null) {
                    intent3.putExtra("detail_id", firstParam);
                }
                if (secondParam != null) {
                    intent3.putExtra("detail_type", secondParam);
                }
                activity.startActivity(intent3);
                activity.finish();
                return;
            }
        }
    }
}
