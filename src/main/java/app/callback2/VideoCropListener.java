package app.callback2;

import app.video.VideoTrimCallback;

import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.view.IosStyleVideoTrimmerView;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * Holds only the activity. As the GSY player's progress listener it moves the timeline's playhead
 * to the playing position.
 */
public final class VideoCropListener implements VideoTrimCallback, IosStyleVideoTrimmerView.TimeRangeChangeListener, GSYVideoProgressListener {
    public final VideoCropActivity activity;

    public VideoCropListener(VideoCropActivity videoCropActivity) {
        this.activity = videoCropActivity;
    }

    @Override
    public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
        if (activity.videoTimeline != null) {
            activity.videoTimeline.setPlaybackPositionMs((int) currentPosition);
        }
    }
}
