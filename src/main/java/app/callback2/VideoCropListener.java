package app.callback2;

import app.video.VideoTrimCallback;

import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.view.IosStyleVideoTrimmerView;

/**
 * Holds only the activity; both callback interfaces are implemented by this class but no handler
 * body appears here.
 */
public final class VideoCropListener implements VideoTrimCallback, IosStyleVideoTrimmerView.TimeRangeChangeListener {
    public final VideoCropActivity activity;

    public VideoCropListener(VideoCropActivity videoCropActivity) {
        this.activity = videoCropActivity;
    }
}
