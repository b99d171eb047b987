/*
 * Holds just the constant; the private constructor prevents instances.
 */
package work;

/** The log tag of work data (key / value pairs handed to a worker). */
public final class WorkData {
    public static final String TAG = "WM-Data";

    private WorkData() {
    }
}
