/*
 * Single callback type for confirm and cancel popups. Only onConfirm must be written; the cancel,
 * dismiss and complete hooks default to doing nothing.
 */
package callback;

/**
 * What a confirm / cancel popup tells its owner: onConfirm when the positive button is pressed,
 * onCancel when the popup is closed by its negative button, the close icon or a tap outside. The
 * tips popups, the comment reply popup and the message dialog all take this one type. A listener
 * with nothing to do on cancel need not write it. Imported in the tree under several packages
 * (app.callback, comment, popup, app.comment, reply, listener, dialog, w7, comments, confirm):
 * all of them are this one type.
 */
public interface CommentActionCallback {

    void onConfirm();

    default void onCancel() {
    }

    /** The popup has gone, whichever way it was closed. */
    default void onDismiss() {
    }

    /** The user declined and the flow ends there. */
    default void onComplete() {
    }
}
