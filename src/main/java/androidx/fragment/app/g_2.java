/*
 * Receives the completion of the frame-extraction session. On failure it deletes the frames and
 * reports the error code. On success it runs a second FFmpeg command synchronously inside this
 * callback to build the GIF from framePattern. The frames are deleted as soon as that command
 * returns, before its result is checked, so neither outcome leaves them behind. Success requires
 * both a successful return code and a non-empty output file.
 */
package androidx.fragment.app;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;

import java.io.File;

/**
 * The last step of the GIF crop's fallback chain (kind 2, from GifCropCompleteCallback): once the
 * frames are extracted into framesDir, they are put back together as a looping GIF at
 * outputPath. The frames directory is removed whatever the outcome.
 */
public final class g_2 implements FFmpegSessionCompleteCallback {
    public final FFmpegVideoFrameExtractor.VideoCropCallback callback;
    public final File framesDir;
    public final String framePattern;
    public final String outputPath;
    public final int kind;

    public g_2(FFmpegVideoFrameExtractor.VideoCropCallback callback, File framesDir, String framePattern, String outputPath, int kind) {
        this.callback = callback;
        this.framesDir = framesDir;
        this.framePattern = framePattern;
        this.outputPath = outputPath;
        this.kind = kind;
    }

    @Override
    public void apply(FFmpegSession session) {
        ReturnCode returnCode = session.getReturnCode();
        // A failed extraction still deletes whatever frames were written before the error is
        // reported.
        if (!ReturnCode.isSuccess(returnCode)) {
            deleteFrames();
            KLog.error("GIF 帧提取失败，错误码: " + returnCode.getValue());
            callback.onError("GIF 帧提取失败，错误码: " + returnCode.getValue());
            return;
        }
        // The frames were taken at 10 fps, so they are played back at the same rate; one palette
        // made from all frames keeps the colours.
        String command = "-framerate 10 -i \"" + framePattern + "\" -vf \"split[s0][s1];[s0]palettegen[p];[s1][p]paletteuse\" -loop 0 -y \"" + outputPath + "\"";
        KLog.info("由帧重新合成 GIF 命令: " + command);
        // FFmpegKit.execute blocks until the rebuild finishes, so the thread running this callback
        // is held for the whole encode.
        FFmpegSession rebuild = FFmpegKit.execute(command);
        deleteFrames();
        File output = new File(outputPath);
        // A successful return code alone is not enough: a missing or empty output file also counts
        // as failure, reported with the rebuild's code.
        if (ReturnCode.isSuccess(rebuild.getReturnCode()) && output.exists() && output.length() > 0) {
            KLog.info("GIF 裁剪成功（帧重新合成）: " + outputPath);
            callback.onSuccess(outputPath);
        } else {
            KLog.error("GIF 重新合成失败，错误码: " + rebuild.getReturnCode().getValue());
            callback.onError("GIF 重新合成失败，错误码: " + rebuild.getReturnCode().getValue());
        }
    }

    private void deleteFrames() {
        File[] frames = framesDir.listFiles();
        if (frames != null) {
            for (File frame : frames) {
                // Individual deletion results are ignored; File.delete removes only empty
                // directories, so a frame left behind keeps the directory too.
                frame.delete();
            }
        }
        framesDir.delete();
    }
}
