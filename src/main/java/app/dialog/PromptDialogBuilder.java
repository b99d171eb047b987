/*
 * Builds a one-field input dialog on the layout of a MessageDialogBuilder, swapping its message
 * view for a RegexEditText. The AlertDialog is created on the first show and reused after that.
 * Both buttons go through close, which dismisses the dialog and reports to listener. A back press
 * or an outside tap reaches the cancel listener instead.
 */
package app.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.nn20.view.RegexEditText;

import auth.ResultCallback;

/**
 * A text box with cancel and confirm buttons. Confirm hands the listener the entered text
 * (onSuccess); cancel reports onError with no message.
 */
public class PromptDialogBuilder {
    public final Context context;
    public final RegexEditText inputView;
    public final TextView cancelView;
    public final TextView confirmView;
    public final LinearLayout contentView;
    public boolean cancelable = true;
    public ResultCallback listener;
    public AlertDialog dialog;

    public PromptDialogBuilder(Context context) {
        this.context = context;
        // Only this builder's layout and buttons are kept; its message view is removed below.
        MessageDialogBuilder layout = new MessageDialogBuilder(context);
        contentView = layout.contentView;
        inputView = new RegexEditText(context);
        contentView.removeView(layout.messageView);
        // Index 0 puts the input above the buttons, where the message was.
        contentView.addView(inputView, 0);
        cancelView = layout.cancelView;
        confirmView = layout.confirmView;
        cancelView.setOnClickListener(v -> close(false));
        confirmView.setOnClickListener(v -> close(true));
    }

    public boolean isCreated() {
        return dialog != null;
    }

    public AlertDialog show() {
        if (dialog == null) {
            // cancelable is read only here, so changing it after the first show has no effect on
            // the reused dialog.
            dialog = new AlertDialog.Builder(context).setView(contentView).setCancelable(cancelable).create();
            // dismiss in close does not fire this listener, so each way of leaving reports to
            // listener once.
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onError(null);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    private void close(boolean confirmed) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (listener == null) {
            return;
        }
        if (confirmed) {
            CharSequence text = inputView.getText();
            // The listener is read when the button is tapped, so it may be set after show; null
            // text is passed on as "".
            listener.onSuccess(text == null ? "" : text.toString());
        } else {
            listener.onError(null);
        }
    }
}
