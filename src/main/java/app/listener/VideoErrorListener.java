/*
 * Handles MediaPlayer errors for a CircleTextureVideoView in modes 0 to 3, or for a
 * VideoCropActivity in any other mode, casting the target given at construction. The view modes
 * log the what and extra codes and pass them to the view's registered error listener. They return
 * true only when a listener exists; otherwise false lets MediaPlayer go on to call its completion
 * listener. Mode 1 also releases the player on error -38 and schedules a rebuild on the view. The
 * activity path always returns true, and on its first error it flags the video as not seekable and
 * reloads it, while later errors skip the reload.
 */
package app.listener;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import app.callback2.CheckedChangeListener;
import app.callback2.ErrorLogger;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.view.CircleTextureVideoView;
import com.guangshen.beambox.R;

/**
 * 播放错误监听器
 * class VideoErrorListener
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final int mode;
    public final KeyEvent.Callback target;

    public VideoErrorListener(KeyEvent.Callback cb, int flag) {
        mode = flag;
        target = cb;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (mode) {
            case 0:
                CircleTextureVideoView circleTextureVideoView = (CircleTextureVideoView) target;
                KLog.b("\u91cd\u5efa\u540e\u64ad\u653e\u9519\u8bef: what=" + i + ", extra=" + i2);
                if (circleTextureVideoView.onErrorListener != null) {
                    ((CheckedChangeListener) circleTextureVideoView.onErrorListener).onError(i, i2);
                    return true;
                }
                // With no listener registered, false makes MediaPlayer continue to its
                // OnCompletionListener.
                return false;
            case 1:
                CircleTextureVideoView circleTextureVideoView1 = (CircleTextureVideoView) target;
                KLog.b("\u64ad\u653e\u9519\u8bef: what=" + i + ", extra=" + i2);
                // 检测 -38 错误，MediaPlayer 已失效，需要重建
                if (i == -38) {
                    KLog.e("\u68c0\u6d4b\u5230 -38 \u9519\u8bef\uff0cMediaPlayer \u5df2\u5931\u6548\uff0c\u5c1d\u8bd5\u91cd\u5efa");
                    try {
                        // 释放失效的 MediaPlayer
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        // Nulling the view's field after release keeps the view from holding on to
                        // a released player until the rebuild runs.
                        circleTextureVideoView1.mediaPlayer = null;
                        // 延迟 300ms 后执行重建
                        circleTextureVideoView1.postDelayed(new androidx.activity.d_2(circleTextureVideoView1, 19), 300);
                    } catch (Exception e3) {
                        // A failed teardown is only logged, and the error is still forwarded to
                        // the listener below.
                        ErrorLogger.logError(e3, new StringBuilder("\u5904\u7406 -38 \u9519\u8bef\u5f02\u5e38: "));
                    }
                }
                // This also runs for -38, so the registered listener hears about the error even
                // while the rebuild is pending.
                if (circleTextureVideoView1.onErrorListener != null) {
                    ((CheckedChangeListener) circleTextureVideoView1.onErrorListener).onError(i, i2);
                    return true;
                }
                return false;
            case 2:
                CircleTextureVideoView circleTextureVideoView2 = (CircleTextureVideoView) target;
                KLog.b("\u91cd\u65b0\u51c6\u5907\u540e\u64ad\u653e\u9519\u8bef: what=" + i + ", extra=" + i2);
                if (circleTextureVideoView2.onErrorListener != null) {
                    ((CheckedChangeListener) circleTextureVideoView2.onErrorListener).onError(i, i2);
                    return true;
                }
                return false;
            case 3:
                CircleTextureVideoView circleTextureVideoView3 = (CircleTextureVideoView) target;
                KLog.b("\u91cd\u5efa\u540e\u64ad\u653e\u9519\u8bef: what=" + i + ", extra=" + i2);
                if (circleTextureVideoView3.onErrorListener != null) {
                    ((CheckedChangeListener) circleTextureVideoView3.onErrorListener).onError(i, i2);
                    return true;
                }
                return false;
            default:
                VideoCropActivity videoCropActivity = (VideoCropActivity) target;
                KLog.b("视频播放错误: what=" + i + ", extra=" + i2);
                videoCropActivity.isPlaying = false;
                videoCropActivity.iconVideoPlay.setImageResource(R.mipmap.ic_video_pause_black);
                videoCropActivity.stopProgressUpdates();
                // 首次出错时标记为不支持 seek
                if (!videoCropActivity.seekUnsupported) {
                    videoCropActivity.seekUnsupported = true;
                    // loadedFlag is set together with seekUnsupported, and because nothing here
                    // clears seekUnsupported, the reload branch runs at most once per activity.
                    videoCropActivity.loadedFlag = true;
                    KLog.e("检测到 seek 失败，标记该视频不支持 seek 操作");
                    try {
                        // 重新设置 VideoURI 以重新加载视频
                        videoCropActivity.fillVideoView.setVideoURI(videoCropActivity.videoUri);
                        KLog.a("已重新加载视频以恢复播放");
                    } catch (Exception e2) {
                        KLog.d(5, "\u91cd\u65b0\u52a0\u8f7d\u89c6\u9891\u5931\u8d25", e2);
                        // If re-setting the URI throws, playback is stopped instead of leaving the
                        // view on a failed player.
                        videoCropActivity.fillVideoView.stopPlayback();
                    }
                } else {
                    videoCropActivity.getString(R.string.crop_string_12);
                    if (i == 1) {
                        videoCropActivity.getString(R.string.crop_string_13);
                    }
                }

                return true; // 返回 true，表示错误已处理
        }
    }
}
