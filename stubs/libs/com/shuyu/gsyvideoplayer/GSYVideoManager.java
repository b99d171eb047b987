// Stand-in for GSYVideoPlayer's GSYVideoManager (com.github.CarGuo:GSYVideoPlayer, not served here): the engine of the player that is playing now.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * The process-wide handle on the current video engine: a player view registers its engine when it
 * prepares a source and drops it when it releases it; seekTo and releaseMediaPlayer act on that
 * engine.
 */
public final class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private IPlayerManager current;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public IPlayerManager getPlayer() {
        return current;
    }

    public void setPlayer(IPlayerManager player) {
        current = player;
    }

    /** Drops the engine if it is the current one (a player releasing its own engine). */
    public void clearPlayer(IPlayerManager player) {
        if (current == player) {
            current = null;
        }
    }

    public void seekTo(long positionMs) {
        if (current != null) {
            current.seekTo(positionMs);
        }
    }

    public void releaseMediaPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
