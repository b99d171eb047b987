/*
 * Sends debug messages to Android's log under the tag fixed at construction.
 */
package castclient;

import android.util.Log;

/** Debug log of a cast component, under its tag. */
public final class CastLogger {
    public final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
