// Stand-in for XXPermissions' PermissionLists (com.hjq:permissions, not served here): the permissions the app asks for.
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private PermissionLists() {
    }

    public static IPermission getCameraPermission() {
        return new Named(Manifest.permission.CAMERA);
    }

    public static IPermission getReadMediaImagesPermission() {
        // This stub checks READ_MEDIA_IMAGES by that name on every Android version, unlike
        // XXPermissions, which on versions before Android 13 checks and requests
        // READ_EXTERNAL_STORAGE in its place.
        return new Named(Manifest.permission.READ_MEDIA_IMAGES);
    }

    public static IPermission getWriteExternalStoragePermission() {
        return new Named(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static IPermission getCallPhonePermission() {
        return new Named(Manifest.permission.CALL_PHONE);
    }

    private static final class Named implements IPermission {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IPermission && name.equals(((IPermission) o).getPermissionName());
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
