// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (com.github.CarGuo:GSYVideoPlayer, not served here): playback progress ticks.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress (buffered) in percent, positions in milliseconds. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
