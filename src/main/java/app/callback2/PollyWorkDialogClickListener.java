/*
 * Handles button clicks for PollyWorkActivity's permission dialog. The which value given to the
 * constructor chooses the action, not the id of the clicked button.
 */
package app.callback2;

import android.content.DialogInterface;

import com.example.nn20.activity.PollyWorkActivity;

public final class PollyWorkDialogClickListener implements DialogInterface.OnClickListener {
    public final PollyWorkActivity activity;

    /**
     * Chosen at construction; the witch argument of onClick is ignored.
     */
    public final int which;

    public PollyWorkDialogClickListener(PollyWorkActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int witch) {
        // Every branch first clears permissionDialogShowing and permissionDialog, so the activity
        // treats the dialog as gone and can show a new one. After that, values 1 and 4 open this
        // app's system settings page, and 0 and 3 call requestRuntimePermissions again. Value 2
        // and any other value do nothing more.
        switch (which){
            case 1: {
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                // The package Uri makes Settings open the app details screen for this package
                // directly.
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                android.net.Uri uri2 = android.net.Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri2);
                activity.startActivity(intent);
                return;
            }
            case 2: {
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                return;
            }
            case 3:{
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                activity.requestRuntimePermissions();
                return;
            }
            case 4:{
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                android.net.Uri uri = android.net.Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
                return;
            }
            case 0:{
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                activity.requestRuntimePermissions();
                return;
            }
            default:{
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                return;
            }
        }
    }
}
