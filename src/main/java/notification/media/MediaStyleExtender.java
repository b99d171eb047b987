/*
 * A NotificationCompat style that puts a platform Notification.MediaStyle on the underlying
 * builder, carrying the session token and the compact-view action indices. Both content-view
 * methods return null, so the style supplies no custom RemoteViews.
 */
package notification.media;

import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

public final class MediaStyleExtender extends NotificationCompat.Style {

    /**
     * Either field may remain null. applyMediaStyle then skips that setting.
     */
    public MediaSessionCompat.Token sessionToken;
    public int[] compactActionIndices;

    @Override
    public final RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builderAccessor) {
        return null;
    }

    @Override
    public final RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builderAccessor) {
        return null;
    }

    @Override
    public final void apply(NotificationBuilderWithBuilderAccessor builderAccessor) {
        // On API 34 and up, the style first goes through applyRemotePlaybackInfo with a FALSE
        // flag, which returns it unchanged. Indices and token are applied afterwards.
        if (Build.VERSION.SDK_INT >= 34) {
            MediaStyleUtils.setStyleOnBuilder(builderAccessor.getBuilder(),
                    MediaStyleUtils.applyMediaStyle(
                            RemotePlaybackHelper.applyRemotePlaybackInfo(MediaStyleUtils.newMediaStyle(), null, 0, null, Boolean.FALSE),
                            compactActionIndices,
                            sessionToken));
        } else {
            MediaStyleUtils.setStyleOnBuilder(builderAccessor.getBuilder(), MediaStyleUtils.applyMediaStyle(MediaStyleUtils.newMediaStyle(), compactActionIndices, sessionToken));
        }
    }
}
