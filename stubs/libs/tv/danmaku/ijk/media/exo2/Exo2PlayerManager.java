// Stand-in for GSYVideoPlayer's Exo2PlayerManager (com.github.CarGuo.GSYVideoPlayer:gsyvideoplayer-exo2, not served here): plays through Media3 ExoPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/** An IPlayerManager over a Media3 ExoPlayer; create and use it on the main thread. */
public class Exo2PlayerManager implements IPlayerManager {
    private ExoPlayer player;

    @Override
    public void initVideoPlayer(Context context, String url, boolean looping, Listener listener) {
        release();
        player = new ExoPlayer.Builder(context.getApplicationContext() != null ? context.getApplicationContext() : context).build();
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setPlayWhenReady(false);
        player.addListener(new Player.Listener() {
            private boolean prepared;

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY && !prepared) {
                    prepared = true;
                    listener.onPrepared();
                } else if (state == Player.STATE_ENDED) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                listener.onError(error.getErrorCodeName() + ": " + error.getMessage());
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (videoSize.width > 0 && videoSize.height > 0) {
                    listener.onVideoSizeChanged(videoSize.width, videoSize.height);
                }
            }
        });
        // Hands the URL straight to a MediaItem with no cache or extra headers, whereas the
        // library's manager builds its media source through ExoSourceManager, which can cache.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
    }

    @Override
    public void setDisplay(TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(Math.max(0, positionMs));
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        return duration < 0 ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
