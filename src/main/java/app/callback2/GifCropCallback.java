package app.callback2;


import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;

/**
 * Receives the FFmpeg crop outcome for the GIF screen and logs it. It then hands both success and
 * error to runnables posted with runOnUiThread, so the follow-up work runs on the UI thread
 * whatever thread the extractor calls from.
 */
public final class GifCropCallback implements FFmpegVideoFrameExtractor.VideoCropCallback {
    public final VideoGifActivity activity;

    public GifCropCallback(VideoGifActivity videoGifActivity) {
        this.activity = videoGifActivity;
    }

    @Override // com.example.nn20.utils.FFmpegVideoFrameExtractor.VideoCropCallback
    public final void onError(String str) {
        KLog.error("GIF裁剪失败：" + str);
        DispatchRunnable2 dispatchRunnable2 = new DispatchRunnable2(this, 15);
        activity.runOnUiThread(dispatchRunnable2);
    }

    @Override // com.example.nn20.utils.FFmpegVideoFrameExtractor.VideoCropCallback
    public final void onSuccess(String str) {
        androidx.recyclerview.widget.AppHelpers.logText("GIF裁剪成功：", str);
        // The success runnable carries the output path str; the error path passes on only this
        // callback, not the error text.
        DispatchRunnable dispatchRunnable = new DispatchRunnable(this, str, 6);
        activity.runOnUiThread(dispatchRunnable);
    }
}
