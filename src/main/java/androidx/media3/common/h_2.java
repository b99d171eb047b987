package androidx.media3.common;

import android.net.Uri;

import androidx.media3.exoplayer.analytics.u;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback2.FrameExtractErrorHandler;
import app.callback2.VideoGifTask;

/**
 * End of the Bluetooth video upload's frame extraction (368 px square frames, about 20 a second):
 * the extracted frames become the screen's cropped frames and the Bluetooth send (VideoGifTask 14)
 * runs; a failed run goes to the error handler.
 */
public final class h_2 implements FFmpegSessionCompleteCallback {
    public final File outputDir;
    public final int durationMs;
    public final FrameExtractErrorHandler errorHandler;

    public h_2(File outputDir, int durationMs, FrameExtractErrorHandler errorHandler) {
        this.outputDir = outputDir;
        this.durationMs = durationMs;
        this.errorHandler = errorHandler;
    }

    @Override
    public void apply(FFmpegSession session) {
        if (!ReturnCode.isSuccess(session.getReturnCode())) {
            errorHandler.onExtractError("FFmpeg optimized frame extraction failed: " + session.getFailStackTrace());
            return;
        }
        List<File> frameFiles = u.listFrames(outputDir);
        if (frameFiles.isEmpty()) {
            errorHandler.onExtractError("No frames extracted in " + outputDir);
            return;
        }
        KLog.info("优化提帧完成：" + frameFiles.size() + " 帧，时长 " + durationMs + "ms");
        VideoGifActivity activity = errorHandler.activity;
        ArrayList<Uri> frameUris = new ArrayList<>();
        for (File file : frameFiles) {
            frameUris.add(Uri.fromFile(file));
        }
        activity.croppedFrameUris = frameUris;
        new VideoGifTask(activity, 14).run();
    }
}
