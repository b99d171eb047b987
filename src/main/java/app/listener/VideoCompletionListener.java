/*
 * Forwards MediaPlayer completion either to a CircleTextureVideoView's completion listener or to a
 * VideoCropActivity's playback controls, chosen by the mode given at construction. Modes 0 to 3
 * all cast the target to CircleTextureVideoView and differ only in the log message. Any other mode
 * treats the target as VideoCropActivity, clears its playing flag, shows the play icon and stops
 * progress updates. The caller must pair each mode with a target of the matching type, or the cast
 * throws at completion time.
 */
package app.listener;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import app.callback2.VideoGifListener;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.view.CircleTextureVideoView;
import com.guangshen.beambox.R;

/**
 * 视频播放完成监听器
 * class VideoCompletionListener
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback, a supertype of both View and Activity, so one field can hold
     * either target; onCompletion casts it back according to mode.
     */
    public final KeyEvent.Callback target;

    public VideoCompletionListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                CircleTextureVideoView circleTextureVideoView = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u64ad\u653e\u5b8c\u6210\uff08\u91cd\u5efa\u540e\uff09");
                // The stored listener is cast to VideoGifListener, so whatever is registered on
                // the view must implement that type or the cast throws here.
                if (circleTextureVideoView.onCompletionListener != null) {
                    ((VideoGifListener) circleTextureVideoView.onCompletionListener).onVideoCompleted();
                }
                break;
            case 1:
                CircleTextureVideoView circleTextureVideoView1 = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u64ad\u653e\u5b8c\u6210");
                if (circleTextureVideoView1.onCompletionListener != null) {
                    ((VideoGifListener) circleTextureVideoView1.onCompletionListener).onVideoCompleted();
                }
                break;
            case 2:
                CircleTextureVideoView circleTextureVideoView2 = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u64ad\u653e\u5b8c\u6210\uff08\u91cd\u65b0\u51c6\u5907\u540e\uff09");
                if (circleTextureVideoView2.onCompletionListener != null) {
                    ((VideoGifListener) circleTextureVideoView2.onCompletionListener).onVideoCompleted();
                }
                break;
            case 3:
                CircleTextureVideoView circleTextureVideoView3 = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u64ad\u653e\u5b8c\u6210\uff08\u91cd\u5efa\u540e\uff09");
                if (circleTextureVideoView3.onCompletionListener != null) {
                    ((VideoGifListener) circleTextureVideoView3.onCompletionListener).onVideoCompleted();
                }
                break;
            default:
                VideoCropActivity activity = (VideoCropActivity) target;
                KLog.a("视频播放完成");
                // Unlike the view modes, this path never reads the MediaPlayer or a registered
                // listener; it only resets the activity's own playback UI state.
                activity.isPlaying = false;
                activity.iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black);
                activity.stopProgressUpdates();
                break;
        }
    }
}
