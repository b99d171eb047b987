/*
 * A static helper that passes a tag and a message straight to Log.d.
 */
package app.friends;

import android.util.Log;

/** The debug log of the service connections. */
public final class FriendsListFragment {
    private FriendsListFragment() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
