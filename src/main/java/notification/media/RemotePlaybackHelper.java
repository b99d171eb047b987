/*
 * Sets remote playback device info on a media style only when the flag is true. The same style
 * object is returned either way.
 */
package notification.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;

public abstract class RemotePlaybackHelper {

    @SuppressLint("MissingPermission")
    public static Notification.MediaStyle applyRemotePlaybackInfo(
            Notification.MediaStyle mediaStyle,
            CharSequence deviceName,
            int icon,
            PendingIntent intent,
            Boolean isShown) {
        // The Boolean is unboxed here, so a null flag throws NullPointerException.
        if (isShown) {
            mediaStyle.setRemotePlaybackInfo(deviceName, icon, intent);
        }
        return mediaStyle;
    }
}
