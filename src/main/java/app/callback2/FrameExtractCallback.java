/*
 * Receives failures from FFmpegVideoFrameExtractor's interval frame extraction for the
 * video-to-GIF screen, logging the message and hiding the loading indicator; the interval given at
 * construction is kept in intervalMs.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;

public final class FrameExtractCallback implements FFmpegVideoFrameExtractor.FrameExtractWithIntervalsCallback {
    public final VideoGifActivity activity;
    public final long intervalMs;

    public FrameExtractCallback(VideoGifActivity videoGifActivity, long j) {
        this.activity = videoGifActivity;
        this.intervalMs = j;
    }

    public final void onExtractError(String str) {
        VideoGifActivity videoGifActivity = this.activity;
        KLog.error("提取文件帧图片异常：" + str);
        videoGifActivity.hideLoading();
    }
}
