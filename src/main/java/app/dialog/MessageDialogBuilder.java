/*
 * Builds the content views eagerly in the constructor and the AlertDialog lazily on the first
 * show(), then reuses it. A button click dismisses the dialog and calls the listener's onConfirm
 * or onCancel; a back-press cancel reaches onCancel through the cancel listener. cancelable is
 * read only when the dialog is created, while listener is read at each close.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.guangshen.beambox.R;

import callback.CommentActionCallback;

/**
 * A message with cancel and confirm buttons. The views exist from the start, so callers set their
 * texts before show(); the listener hears which button closed the dialog.
 */
public class MessageDialogBuilder {
    public final Context context;
    public final LinearLayout contentView;
    public final TextView messageView;
    public final TextView cancelView;
    public final TextView confirmView;
    /**
     * Read only when show() first creates the dialog; changing it afterwards has no effect on that
     * dialog.
     */
    public boolean cancelable = true;
    /**
     * May stay null; every use checks it first.
     */
    public CommentActionCallback listener;
    /**
     * Null until the first show(), which is what isCreated() reports.
     */
    public AlertDialog dialog;

    public MessageDialogBuilder(Context context) {
        this.context = context;
        // 20 dp converted to pixels and truncated: a density of 2.75 gives 55 px, and 1.5 gives
        // 30.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // padding / 2 is integer division, so 55 px of padding gives a 27 px bottom edge.
        contentView.setPadding(padding, padding, padding, padding / 2);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        contentView.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes the buttons to the trailing side, the right side in left-to-right
        // layouts.
        buttons.setGravity(Gravity.END);
        cancelView = newButton(context, R.string.common_cancel, padding);
        confirmView = newButton(context, R.string.common_confirm, padding);
        // Added cancel first, so confirm sits last, nearest the end edge.
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        contentView.addView(buttons);
        // A button dismisses rather than cancels, so the cancel listener does not also fire and
        // the listener hears exactly one call.
        cancelView.setOnClickListener(v -> close(false));
        confirmView.setOnClickListener(v -> close(true));
    }

    private static TextView newButton(Context context, int textId, int padding) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextSize(15);
        // The larger start padding spaces the two buttons apart; the other sides use half of it.
        button.setPadding(padding, padding / 2, padding / 2, padding / 2);
        return button;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public boolean isCreated() {
        return dialog != null;
    }

    public AlertDialog show() {
        // Built only once, so the cancel listener and the cancelable setting are fixed from then
        // on.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).setView(contentView).setCancelable(cancelable).create();
            // Fires when the user cancels, for example with back while cancelable; button clicks
            // report through close() instead.
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /** Closes the dialog and tells the listener which button was pressed. */
    private void close(boolean confirmed) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener == null) {
            return;
        }
        if (confirmed) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
