/*
 * Static wrappers over Notification.MediaStyle and Notification.Builder. newMediaStyle creates the
 * style, applyMediaStyle fills in compact action indices and the session token when they are
 * given, and setStyleOnBuilder attaches the result to a builder.
 */
package notification.media;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaStyleUtils {

    public static Notification.MediaStyle newMediaStyle() {
        return new Notification.MediaStyle();
    }

    public static Notification.MediaStyle applyMediaStyle(
            Notification.MediaStyle mediaStyle, int[] actionsInCompact, MediaSessionCompat.Token token) {
        // A null array or a null token leaves that setting untouched. The same style object is
        // returned so calls can be chained.
        if (actionsInCompact != null) {
            setCompactActionIndices(mediaStyle, actionsInCompact);
        }
        if (token != null) {
            // The compat token is unwrapped to the platform MediaSession.Token; the cast fails if
            // it wraps another type.
            setMediaSessionToken(mediaStyle, (MediaSession.Token) token.getToken());
        }
        return mediaStyle;
    }

    public static void setMediaSessionToken(Notification.MediaStyle mediaStyle, MediaSession.Token sessionToken) {
        mediaStyle.setMediaSession(sessionToken);
    }

    public static void setStyleOnBuilder(Notification.Builder builder, Notification.MediaStyle mediaStyle) {
        builder.setStyle(mediaStyle);
    }

    /**
     * Varargs lets an int array be passed through directly to setShowActionsInCompactView.
     */
    public static void setCompactActionIndices(Notification.MediaStyle mediaStyle, int... actionIndices) {
        mediaStyle.setShowActionsInCompactView(actionIndices);
    }
}
