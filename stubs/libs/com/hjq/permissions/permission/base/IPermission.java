// Stand-in for XXPermissions' IPermission (com.hjq:permissions, not served here): one Android permission.
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.pm.PackageManager;

public interface IPermission {
    /** The manifest name, for example android.permission.CAMERA. */
    String getPermissionName();

    default boolean isGrantedPermission(Context context) {
        return context.checkSelfPermission(getPermissionName()) == PackageManager.PERMISSION_GRANTED;
    }
}
