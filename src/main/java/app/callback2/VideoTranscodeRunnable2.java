/*
 * UI-thread follow-up to a finished FFmpeg session in VideoCropActivity. Both modes hide loading
 * first and then check the session's return code. On success the output file is played, and any
 * mode except 0 first points videoTimeline at that file. On failure the session's fail stack trace
 * is logged and the activity finishes; mode 0 also shows a toast first.
 */
package app.callback2;

import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.hjq.toast.Toaster;

import java.io.File;

// ==================== VideoTranscodeRunnable2 ====================
public final class VideoTranscodeRunnable2 implements Runnable {
    public final int mode;
    public final FFmpegSession session;
    public final VideoCropActivity activity;

    public VideoTranscodeRunnable2(VideoCropActivity videoCropActivity, FFmpegSession fFmpegSession, String str, int i) {
        this.mode = i;
        this.activity = videoCropActivity;
        this.session = fFmpegSession;
        this.outputPath = str;
    }
    /**
     * Declared after the constructor but still assigned in it; field order does not matter in
     * Java.
     */
    public final String outputPath;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                activity.hideLoading();
                // ReturnCode.isSuccess is true only for FFmpeg's zero exit code; a cancelled or
                // failed run takes the else branch.
                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    KLog.debug("视频重编码成功(copy): " + outputPath);
                    activity.playConvertedVideo(outputPath);
                } else {
                    KLog.error("所有重编码方案都失败: " + session.getFailStackTrace());
                    Toaster.show("视频处理失败，请尝试其他视频");
                    activity.finish();
                }
                return;
            }
            default: {
                activity.hideLoading();
                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    KLog.debug("MOV copy 转换成功: " + outputPath);
                    // Uri.fromFile builds a file URI from the output path so the timeline reads
                    // the converted file rather than the source.
                    Uri uriFromFile = Uri.fromFile(new File(outputPath));
                    activity.videoTimeline.setVideoUri(uriFromFile);
                    activity.playConvertedVideo(outputPath);
                } else {
                    KLog.error("所有转换方案都失败: " + session.getFailStackTrace());
                    // No toast on this path; the screen simply closes.
                    activity.finish();
                }
                return;
            }
        }
    }
}
