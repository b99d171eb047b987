/*
 * Receives frame-extraction errors for the video-to-GIF screen, logs the message, and posts
 * ActionRunner mode 0 to the UI thread. That way the follow-up runs on the UI thread whichever
 * thread reported the error.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;

/**
 * 视频帧提取错误处理器，功能：处理帧提取失败时的错误处理
 */
public final class FrameExtractErrorHandler implements FFmpegVideoFrameExtractor.FrameExtractWithIntervalsCallback {
    public final VideoGifActivity activity;

    public FrameExtractErrorHandler(VideoGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExtractError(String error) {
        KLog.error("提取文件帧图片异常：" + error);
        activity.runOnUiThread(new ActionRunner(this, 0));
    }
}
