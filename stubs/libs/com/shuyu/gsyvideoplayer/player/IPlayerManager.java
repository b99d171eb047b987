// Stand-in for GSYVideoPlayer's IPlayerManager (com.github.CarGuo:GSYVideoPlayer, not served here): the engine behind a player view.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.TextureView;

public interface IPlayerManager {
    /** What the engine reports back, on the main thread. */
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(String message);

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * The library's initVideoPlayer takes a Message and an option list. This stub takes the url,
     * the looping flag and a listener directly.
     */
    void initVideoPlayer(Context context, String url, boolean looping, Listener listener);

    void setDisplay(TextureView textureView);

    void start();

    void pause();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    boolean isPlaying();

    void release();
}
