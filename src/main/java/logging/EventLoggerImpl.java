/*
 * Writes each event to logcat at info level under the tag EventLogger, prefixed with the
 * application id; the shown code sends it nowhere else.
 */
package logging;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs app events (a name and its parameters) for the application id given, or for the app's own
 * package when none is given.
 */
public final class EventLoggerImpl {
    public final Context context;
    public final String applicationId;

    public EventLoggerImpl(Context context, String applicationId) {
        // Keeps the application context when there is one, so the logger does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.applicationId = applicationId != null ? applicationId : context.getPackageName();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // A null bundle adds nothing; otherwise a space and the bundle's toString follow the event
        // name.
        Log.i("EventLogger", applicationId + ": " + eventName + (parameters != null ? " " + parameters : ""));
    }
}
