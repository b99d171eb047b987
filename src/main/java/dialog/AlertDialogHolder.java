/*
 * Gives the builder a concrete AppCompat AlertDialog to create, with constructors for the default
 * dialog theme or a given theme resource.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog an AlertDialogBuilder makes: an AppCompat AlertDialog (show, dismiss, isShowing,
 * getButton ...).
 */
public class AlertDialogHolder extends AlertDialog {

    public AlertDialogHolder(Context context) {
        super(context);
    }

    public AlertDialogHolder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
