/*
 * Receives the result of a permission request for PollyWorkActivity. Instead of reading the result
 * map, each permission's current state is checked again. Only activity recognition decides the
 * next step: if it is granted, step data is loaded; otherwise a permission dialog is shown. The
 * health read and write states are only logged.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.utils.KLog;

import java.util.Map;

// ==================== HealthPermissionCallback ====================
public final class HealthPermissionCallback implements androidx.activity.result.ActivityResultCallback {
    public final PollyWorkActivity activity;

    public HealthPermissionCallback(PollyWorkActivity pollyWorkActivity) {
        this.activity = pollyWorkActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        Map map = (Map) obj;
        PollyWorkActivity pollyWorkActivity = activity;
        // A value of 0 is PackageManager.PERMISSION_GRANTED.
        boolean z = androidx.core.content.ContextCompat.checkSelfPermission(pollyWorkActivity, "android.permission.health.READ_STEPS") == 0;
        boolean z2 = androidx.core.content.ContextCompat.checkSelfPermission(pollyWorkActivity, "android.permission.health.WRITE_STEPS") == 0;
        boolean isActivityRecognitionGranted = pollyWorkActivity.isActivityRecognitionGranted();
        KLog.debug("Permission results - Health Read: " + z + ", Health Write: " + z2 + ", Activity: " + isActivityRecognitionGranted);
        if (isActivityRecognitionGranted) {
            pollyWorkActivity.loadStepData();
        } else {
            pollyWorkActivity.showPermissionDialog();
        }
    }
}
