/*
 * Static one-line wrappers that pass their arguments unchanged to Android graphics, media, audio
 * and window calls. Every wrapped call needs API level 29 or higher, so callers must check the SDK
 * version first.
 */
package app.media;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.media.AudioAttributes;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.session.MediaSession;
import android.view.Window;

public abstract class MediaUtils {
    public static BlendModeColorFilter createBlendFilter(int i, BlendMode blendMode) {
        return new BlendModeColorFilter(i, blendMode);
    }

    public static MediaSession createMediaSession(Context context) {
        // The session is created with the fixed tag "CastMediaSession" and no session-info Bundle.
        return new MediaSession(context, "CastMediaSession", null);
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void removeCodecsKey(MediaFormat mediaFormat) {
        mediaFormat.removeKey("codecs-string");
    }

    public static void reset() {
    }

    /**
     * The int goes straight through as the allowed capture policy value.
     */
    public static void setCapturePolicy(AudioAttributes.Builder builder, int i) {
        builder.setAllowedCapturePolicy(i);
    }

    public static void setHapticMuted(AudioAttributes.Builder builder, boolean z) {
        builder.setHapticChannelsMuted(z);
    }

    public static void setOffloadEnabled(AudioTrack.Builder builder, boolean z) {
        builder.setOffloadedPlayback(z);
    }
}
