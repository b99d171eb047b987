/*
 * A one-method interface whose implementers get no details about why it stopped.
 */
package dialog;

/** Told when the thing it watches stops (a dialog closed, a session ended). */
public interface DismissListener {
    void onStop();
}
