/*
 * One type serves as both an FFmpegKit completion callback and a Runnable; each constructor fills
 * only its own role's fields and leaves the others null or zero. The folder constructor's apply
 * checks the return code and takes the files from u.listFrames(outputDir). It turns each one into
 * a file Uri in list order, stores the list on the activity held by the error handler, and runs
 * VideoGifTask kind 14 directly. The upload constructor's run hands the transport and attempt
 * number back to the retry handler with true.
 */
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
import app.retry.RetryCallback;
import app.transport.TransportContext;
import app.upload.UploadContext;

/**
 * Two roles. Made with an output folder: the end of the Bluetooth video upload's frame extraction (368 px square frames, about 20 a second):
 * the extracted frames become the screen's cropped frames and the Bluetooth send (VideoGifTask 14)
 * runs; a failed run goes to the error handler. Made with an upload context (kind 3): with no
 * network, run() asks for the same upload attempt again later.
 */
public final class h_2 implements FFmpegSessionCompleteCallback, Runnable {
    public final File outputDir;
    public final int durationMs;
    public final FrameExtractErrorHandler errorHandler;
    public final UploadContext uploadContext;
    public final TransportContext transport;
    public final int attemptNumber;
    public final int kind;

    public h_2(File outputDir, int durationMs, FrameExtractErrorHandler errorHandler) {
        this.outputDir = outputDir;
        this.durationMs = durationMs;
        this.errorHandler = errorHandler;
        this.uploadContext = null;
        this.transport = null;
        this.attemptNumber = 0;
        this.kind = 0;
    }

    public h_2(UploadContext uploadContext, TransportContext transport, int attemptNumber, int kind) {
        this.outputDir = null;
        this.durationMs = 0;
        this.errorHandler = null;
        this.uploadContext = uploadContext;
        this.transport = transport;
        this.attemptNumber = attemptNumber;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((RetryCallback) uploadContext.retryHandler).retry(transport, attemptNumber, true);
    }

    @Override
    public void apply(FFmpegSession session) {
        // A failed session reports its fail stack trace and stops before touching the activity.
        if (!ReturnCode.isSuccess(session.getReturnCode())) {
            errorHandler.onExtractError("FFmpeg optimized frame extraction failed: " + session.getFailStackTrace());
            return;
        }
        List<File> frameFiles = u.listFrames(outputDir);
        // An empty list is reported as an error instead of starting a send with no frames.
        if (frameFiles.isEmpty()) {
            errorHandler.onExtractError("No frames extracted in " + outputDir);
            return;
        }
        // durationMs is used only in this log line.
        KLog.info("优化提帧完成：" + frameFiles.size() + " 帧，时长 " + durationMs + "ms");
        VideoGifActivity activity = errorHandler.activity;
        ArrayList<Uri> frameUris = new ArrayList<>();
        for (File file : frameFiles) {
            frameUris.add(Uri.fromFile(file));
        }
        // The activity's list is replaced, not appended to, so the send uses exactly this run's
        // frames.
        activity.croppedFrameUris = frameUris;
        // Run directly, not posted, so the send starts on whichever thread FFmpegKit calls this
        // callback on.
        new VideoGifTask(activity, 14).run();
    }
}
