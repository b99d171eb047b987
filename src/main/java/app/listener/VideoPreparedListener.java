/*
 * Reacts to MediaPlayer preparation for a CircleTextureVideoView in modes 0 to 3, or for a
 * VideoCropActivity in any other mode, casting the target according to the mode fixed at
 * construction. The view modes hand the player to the view's registered prepared listener and
 * start playback when the view's autoPlay is set. Mode 0 also logs the duration and a missing
 * listener; the other view modes differ only in logging. The activity path records the video size
 * and passes it to the FillVideoView for relayout. It then fills in the duration from the player
 * when no positive one is known, and finally posts a follow-up task to the view.
 */
package app.listener;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import app.callback2.VideoCropTask;
import app.callback2.VideoGifListener;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.view.CircleTextureVideoView;
import com.example.nn20.view.FillVideoView;
import com.guangshen.beambox.R;

/**
 * 视频准备完成监听器
 * class VideoPreparedListener
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final int mode;
    public final KeyEvent.Callback target;

    public VideoPreparedListener(KeyEvent.Callback cb, int flag) {
        mode = flag;
        target = cb;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                // 调用外部的 OnPreparedListener
                CircleTextureVideoView circleTextureVideoView = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u51c6\u5907\u5b8c\u6210\uff0c\u65f6\u957f: " + mediaPlayer.getDuration() + "ms");
                // The listener is called before start(), so it sees the player prepared but not
                // yet playing.
                if (circleTextureVideoView.onPreparedListener != null) {
                    KLog.a("\u8c03\u7528\u5916\u90e8 OnPreparedListener");
                    ((VideoGifListener) circleTextureVideoView.onPreparedListener).onPrepared(mediaPlayer);
                } else {
                    KLog.e("OnPreparedListener \u4e3a null\uff0c\u65e0\u6cd5\u901a\u77e5\u5916\u90e8");
                }
                // 准备完成后自动播放
                if (circleTextureVideoView.autoPlay) {
                    KLog.a("\u81ea\u52a8\u64ad\u653e\u89c6\u9891");
                    mediaPlayer.start();
                } else {
                    KLog.a("\u4e0d\u81ea\u52a8\u64ad\u653e\uff0c\u7b49\u5f85\u5916\u90e8\u8c03\u7528 start()");
                }
                break;
            case 1:
                CircleTextureVideoView circleTextureVideoView1 = (CircleTextureVideoView) target;
                KLog.a("\u91cd\u5efa\u540e\u89c6\u9891\u51c6\u5907\u5b8c\u6210");
                if (circleTextureVideoView1.onPreparedListener != null) {
                    ((VideoGifListener) circleTextureVideoView1.onPreparedListener).onPrepared(mediaPlayer);
                }
                if (circleTextureVideoView1.autoPlay) {
                    mediaPlayer.start();
                }
                break;
            case 2:
                CircleTextureVideoView circleTextureVideoView2 = (CircleTextureVideoView) target;
                KLog.a("\u89c6\u9891\u91cd\u65b0\u51c6\u5907\u5b8c\u6210");
                if (circleTextureVideoView2.onPreparedListener != null) {
                    KLog.a("\u8c03\u7528\u5916\u90e8 OnPreparedListener\uff08\u91cd\u65b0\u51c6\u5907\uff09");
                    ((VideoGifListener) circleTextureVideoView2.onPreparedListener).onPrepared(mediaPlayer);
                }
                // 重新准备完成后自动播放
                if (circleTextureVideoView2.autoPlay) {
                    mediaPlayer.start();
                }
                break;
            case 3:
                CircleTextureVideoView circleTextureVideoView3 = (CircleTextureVideoView) target;
                KLog.a("\u91cd\u5efa\u540e\u89c6\u9891\u51c6\u5907\u5b8c\u6210");
                if (circleTextureVideoView3.onPreparedListener != null) {
                    ((VideoGifListener) circleTextureVideoView3.onPreparedListener).onPrepared(mediaPlayer);
                }
                if (circleTextureVideoView3.autoPlay) {
                    mediaPlayer.start();
                }
                break;
            default:
                VideoCropActivity videoCropActivity = (VideoCropActivity) target;
                KLog.a("===== \u89c6\u9891\u51c6\u5907\u5b8c\u6210 =====");
                // 视频准备完成，调整视图大小
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                // The raw width and height are also stored on the activity in pendingState and
                // retryCount before any clamping.
                videoCropActivity.pendingState = videoWidth;
                videoCropActivity.retryCount = videoHeight;
                KLog.a("\u89c6\u9891\u5c3a\u5bf8: " + videoWidth + "x" + videoHeight);
                FillVideoView fillVideoView = videoCropActivity.fillVideoView;
                // Negative sizes are clamped to 0, e.g. -1 becomes 0, before requestLayout lets
                // the view remeasure with the new dimensions.
                fillVideoView.videoWidth = Math.max(0, videoWidth);
                fillVideoView.videoHeight = Math.max(0, videoHeight);
                fillVideoView.requestLayout();
                // 时长未知时以 MediaPlayer.getDuration() 兜底
                if (videoCropActivity.videoDurationMs <= 0) {
                    int mediaPlayerDuration = mediaPlayer.getDuration();
                    KLog.a("MediaPlayer \u515c\u5e95\u83b7\u53d6\u89c6\u9891\u65f6\u957f: " + mediaPlayerDuration + "ms");
                    // getDuration returns -1 when the duration is unavailable; only a positive
                    // value is stored, shown through the formatted total-duration string, and used
                    // to sync the trimmer range.
                    if (mediaPlayerDuration > 0) {
                        videoCropActivity.videoDurationMs = mediaPlayerDuration;
                        videoCropActivity.tvVideoDuration.setText(String.format(videoCropActivity.getString(R.string.common_total_duration), VideoCropActivity.formatTime(videoCropActivity.videoDurationMs)));
                        // Called only after videoDurationMs already holds the new value.
                        videoCropActivity.syncTrimmerRange();
                    } else {
                        KLog.b("MediaPlayer \u4e5f\u65e0\u6cd5\u83b7\u53d6\u89c6\u9891\u65f6\u957f\uff0c\u89c6\u9891\u53ef\u80fd\u635f\u574f");
                    }
                }

                // The task is posted instead of run inline, so it executes on a later UI-thread
                // turn after this callback returns, whether or not a duration was found.
                videoCropActivity.fillVideoView.post(new VideoCropTask(videoCropActivity, 9));
                break;
        }
    }
}
