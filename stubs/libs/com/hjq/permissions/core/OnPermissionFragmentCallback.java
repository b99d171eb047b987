// Stand-in for XXPermissions' OnPermissionFragmentCallback (com.hjq:permissions, not served here): told when the request fragment is done.
package com.hjq.permissions.core;

public interface OnPermissionFragmentCallback {
    /** The system dialog or the settings page has returned; the permissions can be checked again. */
    void onRequestPermissionFinish();
}
