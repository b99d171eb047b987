/*
 * A mutable settings holder shared by AlertDialogBuilder and its create; a null field means the
 * setting was never given, and create skips it.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertDialogBuilder has been told so far; create() turns it into a dialog. Callers may
 * set the fields directly.
 */
public final class AlertDialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnCancelListener onCancelListener;
    /**
     * Defaults to true, so a built dialog can be cancelled by the back key and by a touch outside
     * unless setCancelable(false) is called.
     */
    public boolean cancelable = true;

    public AlertDialogParams(Context context) {
        this.context = context;
    }
}
