/*
 * Resets the PollyWorkActivity's permission dialog state when a dialog closes. It clears the
 * showing flag and drops the stored dialog reference. Every mode does the same.
 */
package app.callback2;

import android.content.DialogInterface;

import com.example.nn20.activity.PollyWorkActivity;

public final class PollyWorkDismissListener
        implements DialogInterface.OnDismissListener {

    public final PollyWorkActivity activity;

    public final int mode;
    public PollyWorkDismissListener(PollyWorkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0:
                // The flag and the reference are cleared together, so the activity never sees a
                // dialog marked showing without one stored, or the reverse.
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                break;
            default:
                activity.permissionDialogShowing = false;
                activity.permissionDialog = null;
                break;
        }
    }
}
