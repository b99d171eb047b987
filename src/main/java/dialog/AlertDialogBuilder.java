/*
 * Collects dialog settings through chainable setters into one AlertDialogParams and turns them
 * into an AlertDialogHolder. Every setter only records a value, and nothing reaches a dialog until
 * create applies the settings that are not null. The show method calls create, so each show builds
 * and displays a fresh dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Builds an AlertDialogHolder (an AppCompat AlertDialog) from a title, a message or a view, up to
 * three buttons, a dismiss listener and whether it can be cancelled. The settings are kept in
 * "params", which callers may also fill directly.
 */
public class AlertDialogBuilder {
    /**
     * Shared with create, so values written here directly are applied the same way, including
     * onCancelListener, which has no setter.
     */
    public final AlertDialogParams params;

    public AlertDialogBuilder(Context context) {
        this.params = new AlertDialogParams(context);
    }

    public Context getContext() {
        return params.context;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // The resource is resolved right away through the context's getText, keeping any styling;
        // an unknown id throws Resources.NotFoundException.
        params.title = params.context.getText(titleId);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        params.message = params.context.getText(messageId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        // Last write wins: applyLoadingStyle replaces this view, and a later setView replaces the
        // spinner.
        params.view = view;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The text decides whether the button exists: create skips the button when the text is
        // null, even if a listener was given.
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.neutralButtonText = text;
        params.neutralButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        // Applied in create both to cancelling by the back key and to cancelling by a touch
        // outside, so false blocks both.
        params.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        params.onDismissListener = listener;
        return this;
    }

    /**
     * Makes this a loading dialog: its content is a centred spinner (no title, message or
     * buttons are needed).
     */
    public AlertDialogBuilder applyLoadingStyle() {
        Context context = params.context;
        // This is 24 dp in pixels, truncated by the cast: density 2.0 gives 48, and 1.33 gives
        // 31.92, which is cut to 31.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        // WRAP_CONTENT with CENTER gravity keeps the spinner at its natural size in the middle of
        // the padded frame.
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        params.view = frame;
        return this;
    }

    /** The loading dialog's set-up under its other name (see applyLoadingStyle). */
    public AlertDialogBuilder configure() {
        return applyLoadingStyle();
    }

    public AlertDialogHolder create() {
        AlertDialogParams p = params;
        AlertDialogHolder dialog = new AlertDialogHolder(p.context);
        // Only the settings that were given are applied, so the dialog keeps its own defaults for
        // the rest.
        if (p.title != null) {
            dialog.setTitle(p.title);
        }
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        if (p.view != null) {
            dialog.setView(p.view);
        }
        if (p.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
        }
        if (p.negativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
        }
        if (p.neutralButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener);
        }
        dialog.setCancelable(p.cancelable);
        dialog.setCanceledOnTouchOutside(p.cancelable);
        if (p.onDismissListener != null) {
            dialog.setOnDismissListener(p.onDismissListener);
        }
        if (p.onCancelListener != null) {
            dialog.setOnCancelListener(p.onCancelListener);
        }
        return dialog;
    }

    public AlertDialogHolder show() {
        // Each call builds a new dialog from the current params, so a change to params between
        // calls affects only later dialogs.
        AlertDialogHolder dialog = create();
        dialog.show();
        return dialog;
    }
}
