/*
 * Runs one of two steps that position a crop video player, reading the VideoCropActivity from
 * MessageCallback's target. Mode 0 seeks to a clamped start time and redraws the crop overlay. It
 * then posts mode 1 to the main looper after 300 ms. Mode 1 resumes playback unless the activity
 * already reports playing.
 */
package app.callback2;

import android.os.Handler;
import android.os.Looper;

import com.example.nn20.activity.VideoCropActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.KLog;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public final class VideoCropRunnable implements Runnable {
    public final int mode;
    public final MessageCallback manager;

    public VideoCropRunnable(MessageCallback manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VideoCropActivity activity =(VideoCropActivity) manager.target;
                // 限制初始位置在有效范围内
                int initialPosition = Math.max(0,
                        Math.min(activity.startTimeMs, activity.videoDurationMs - 100));
                // The start time is clamped to between 0 and duration minus 100. For example, a
                // start of 5000 with a duration of 3000 gives 2900, and a negative start gives 0.
                // A duration under 100 also yields 0.
                KLog.d("初始定位到: " + initialPosition + "ms");
                GSYVideoManager.instance().seekTo(initialPosition);
                activity.updateCropOverlay();

                // 延迟一段时间后检查是否需要自动播放
                new Handler(Looper.getMainLooper()).postDelayed(new VideoCropRunnable(manager, 1), 300);
                break;
            default:
                // Checking isPlaying avoids calling resumePlayback when playback has already
                // started during the 300 ms delay.
                VideoCropActivity activity1 =(VideoCropActivity) manager.target;
                if (!activity1.isPlaying) {
                    KLog.d("自动开始播放");
                    activity1.resumePlayback();
                }
                break;
        }
    }
}
