// Stand-in for GSYVideoPlayer's VideoAllCallBack (com.github.CarGuo:GSYVideoPlayer, not served here): the player's state changes.
package com.shuyu.gsyvideoplayer.listener;

/** objects[0] is the title given to setUp; objects[1] the player view. */
public interface VideoAllCallBack {
    /**
     * Each method here has an empty default. The library's interface declares many more callbacks,
     * such as the full-screen ones, and all of them are abstract.
     */
    default void onStartPrepared(String url, Object... objects) {
    }

    default void onPrepared(String url, Object... objects) {
    }

    /** The video played to its end (not called while looping). */
    default void onAutoComplete(String url, Object... objects) {
    }

    /** objects[2] is the error message. */
    default void onPlayError(String url, Object... objects) {
    }
}
