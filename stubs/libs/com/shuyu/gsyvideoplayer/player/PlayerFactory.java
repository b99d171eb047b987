// Stand-in for GSYVideoPlayer's PlayerFactory (com.github.CarGuo:GSYVideoPlayer, not served here): which engine the players use.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public final class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager = Exo2PlayerManager.class;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    /**
     * Without setPlayManager, this returns an Exo2PlayerManager. The library falls back to its IJK
     * engine instead.
     */
    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + playManager.getName(), e);
        }
    }
}
