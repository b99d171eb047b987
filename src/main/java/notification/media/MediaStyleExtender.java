package notification.media;

import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.j0_2;
import androidx.core.app.n_2;
import androidx.core.app.s0_2;

/**
 * Compat notification style that hands the work to the platform MediaStyle and supplies no custom
 * views of its own.
 */
public final class MediaStyleExtender extends j0_2 {

    public MediaSessionCompat.Token sessionToken;
    public int[] compactActionIndices;

    @Override
    public final RemoteViews makeBigContentView(n_2 builderAccessor) {
        // Returning null keeps the system's default media layout instead of a custom big view.
        return null;
    }

    @Override
    public final RemoteViews makeContentView(n_2 builderAccessor) {
        return null;
    }

    @Override
    public final void apply(n_2 builderAccessor) {
        // From API 34 the style first passes through the remote-playback step; with FALSE that
        // step adds nothing, so both branches end with the same style.
        if (Build.VERSION.SDK_INT >= 34) {
            // Assumes the accessor is an s0_2 whose b field holds the platform
            // Notification.Builder; any other accessor fails the cast.
            MediaStyleUtils.setStyleOnBuilder(((s0_2) builderAccessor).b,
                    MediaStyleUtils.applyMediaStyle(
                            RemotePlaybackHelper.applyRemotePlaybackInfo(MediaStyleUtils.newMediaStyle(), null, 0, null, Boolean.FALSE),
                            compactActionIndices,
                            sessionToken));
        } else {
            MediaStyleUtils.setStyleOnBuilder(((s0_2) builderAccessor).b, MediaStyleUtils.applyMediaStyle(MediaStyleUtils.newMediaStyle(), compactActionIndices, sessionToken));
        }
    }
}
