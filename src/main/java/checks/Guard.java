/*
 * Two fail-fast checks: notNull passes a non-null value through, and verify throws on any thread
 * whose looper is not the main one.
 */
package checks;

import android.os.Looper;

/** Preconditions of the cast set-up: a value that must be there, and work that must run on the main thread. */
public final class Guard {
    private Guard() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    /** Throws unless called on the main thread. */
    public static void verify() {
        // A background thread without a Looper gets null from myLooper and throws as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
