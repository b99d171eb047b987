/*
 * Immutable snapshot of a media session: whether it is enabled, its playback state code, its media
 * id and title, its session token, and its repeat and shuffle flags. Every field is final and set
 * once in the constructor.
 */
package app.cast;

import android.support.v4.media.session.MediaSessionCompat;

public final class MediaSessionState {
    public final boolean enabled;
    public final int playbackState;
    public final String mediaId;
    public final String title;
    public final MediaSessionCompat.Token sessionToken;
    public final boolean repeat;
    public final boolean shuffle;

    public MediaSessionState(boolean enabled, int playbackState, String mediaId, String title, MediaSessionCompat.Token sessionToken, boolean repeat, boolean shuffle) {
        this.enabled = enabled;
        this.playbackState = playbackState;
        this.mediaId = mediaId;
        this.title = title;
        this.sessionToken = sessionToken;
        this.repeat = repeat;
        this.shuffle = shuffle;
    }
}
