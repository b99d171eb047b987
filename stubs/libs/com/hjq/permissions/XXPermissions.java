// Stand-in for XXPermissions (com.hjq:permissions, not served here): asks through the Activity's permission API and reports granted / denied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.hjq.permissions.core.PermissionFragment;
import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** XXPermissions.with(activity).permission(p).request(callback). */
public final class XXPermissions {
    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(IPermission permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permissions(List<? extends IPermission> list) {
        for (IPermission permission : list) {
            permission(permission);
        }
        return this;
    }

    /**
     * Reports at once when every permission is held; otherwise shows the system dialog through a
     * headless fragment and reports once the user has answered.
     */
    public void request(OnPermissionCallback callback) {
        List<IPermission> asked = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (IPermission permission : asked) {
            if (!isGranted(activity, permission.getPermissionName())) {
                missing.add(permission.getPermissionName());
            }
        }
        if (missing.isEmpty() || activity.isFinishing() || activity.isDestroyed()) {
            c(activity, asked, callback);
            return;
        }
        PermissionFragment.launch(activity, missing.toArray(new String[0]), false,
                () -> c(activity, asked, callback));
    }

    /**
     * Checks the given permissions (IPermission objects or names) now and reports them to the
     * callback as granted and denied names: the step after the request fragment has finished.
     */
    public static void c(Activity activity, List<?> permissions, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (Object permission : permissions) {
            String name = nameOf(permission);
            if (isGranted(activity, name)) {
                granted.add(name);
            } else {
                denied.add(name);
            }
        }
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    /** True when at least one of the permissions is denied and the system will no longer ask for it. */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<?> permissions) {
        for (Object permission : permissions) {
            String name = nameOf(permission);
            if (!isGranted(activity, name) && !activity.shouldShowRequestPermissionRationale(name)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app's settings page; when the user comes back the permission is checked and reported. */
    public static void startPermissionActivity(Activity activity, IPermission permission, OnPermissionCallback callback) {
        List<IPermission> asked = Collections.singletonList(permission);
        PermissionFragment.launch(activity, new String[]{permission.getPermissionName()}, true,
                () -> c(activity, asked, callback));
    }

    private static boolean isGranted(Activity activity, String name) {
        return activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    private static String nameOf(Object permission) {
        return permission instanceof IPermission ? ((IPermission) permission).getPermissionName() : String.valueOf(permission);
    }
}
