/*
 * Holds the preferences, analytics client, router, options and session id that a session-state
 * listener was made with. All five are final and set only in the constructor, so one instance
 * stays tied to one session.
 */
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The cast analytics listener that keeps a session's state in the analytics preferences, with the
 * analytics client, the route context, the options bundle and the session id it was set up with.
 */
public final class z1_2 {
    public final SharedPreferences preferences;
    public final f1_2 analytics;
    public final j_2 router;
    public final Bundle options;
    public final String sessionId;

    public z1_2(SharedPreferences preferences, f1_2 analytics, j_2 router, Bundle options, String sessionId) {
        this.preferences = preferences;
        this.analytics = analytics;
        this.router = router;
        this.options = options;
        this.sessionId = sessionId;
    }
}
