/*
 * Static wrappers with no state: three check names all end in ContextCompat.checkSelfPermission,
 * and three request names in ActivityCompat.requestPermissions. The class also has an all-granted
 * test, the main executor and an even-rounding helper. Because nothing is stored, the methods can
 * be called in any order.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Runtime permission checks and requests (ContextCompat / ActivityCompat), under the names the
 * screens use.
 *
 * The check methods answer PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1); the
 * request methods show the system dialog, whose answer comes to the activity's
 * onRequestPermissionsResult with the request code.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int check(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** Whether every permission is granted. */
    public static boolean isGranted(Context context, String... permissions) {
        // Stops at the first permission that is not granted. An empty list returns true.
        for (String permission : permissions) {
            // It compares against GRANTED rather than DENIED, so any other answer also counts as
            // not granted.
            if (checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }

    /** The executor that runs tasks on the context's main thread. */
    public static Executor getMainExecutor(Context context) {
        return ContextCompat.getMainExecutor(context);
    }

    /**
     * The even number at or below value (video sizes and offsets must be even for the encoders):
     * 7 gives 6, 8 gives 8.
     */
    public static int makeEven(int value) {
        // Clearing bit 0 rounds down for negatives too: -7 gives -8, not -6.
        return value & ~1;
    }
}
