// Stand-in for XXPermissions' request fragment (com.hjq:permissions, not served here): a headless fragment that asks the system.
package com.hjq.permissions.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * A view-less fragment added to the activity for one request: it either asks for the permissions
 * through the system dialog or opens the app's settings page, then removes itself and reports to
 * its OnPermissionFragmentCallback.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5A17;
    private static int counter;

    private String[] permissions;
    private boolean openSettings;
    private OnPermissionFragmentCallback callback;
    private boolean started;

    public static void launch(Activity activity, String[] permissions, boolean openSettings,
                              OnPermissionFragmentCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.openSettings = openSettings;
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, "XXPermissions-" + (counter++)).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        if (callback == null) {
            // Recreated by the system without its request: nothing to do.
            detach();
            return;
        }
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    private void finish() {
        OnPermissionFragmentCallback done = callback;
        callback = null;
        detach();
        if (done != null) {
            done.onRequestPermissionFinish();
        }
    }

    private void detach() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
