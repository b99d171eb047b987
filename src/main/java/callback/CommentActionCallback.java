package callback;

/**
 * What a confirm / cancel popup tells its owner: onConfirm when the positive button is pressed,
 * onCancel when the popup is closed by its negative button, the close icon or a tap outside. The
 * tips popups, the comment reply popup and the message dialog all take this one type. A listener
 * with nothing to do on cancel need not write it.
 */
public interface CommentActionCallback {

    void onConfirm();

    default void onCancel() {
    }
}
