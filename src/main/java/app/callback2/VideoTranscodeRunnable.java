/*
 * Handles the outcome of one FFmpegKit transcode session for VideoCropActivity and, on failure,
 * starts a simpler attempt with the same input and output paths. Modes 0 and 1 judge a
 * hardware-encoding run, while mode 2 and any other mode judge a libopenh264 software run. Success
 * plays the output, and mode 1 and the default branch first point the video timeline at the new
 * file. A failed hardware run launches libopenh264 with a CropSessionCallback, and a failed
 * software run launches a stream copy whose completion goes to VideoCropCompleteCallback.
 */
package app.callback2;

import android.net.Uri;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import java.io.File;

/**
 * VideoCropActivity 视频转码结果处理：
 * FFmpeg 逐级降级（硬件编码→软件编码→copy流），每级失败后尝试下一种编码参数
 */
public final class VideoTranscodeRunnable implements Runnable {

    // 0=硬件重编码结果, 1=MOV硬件编码转换结果, 2=软件重编码结果, 其他=libopenh264转换结果
    public final int mode;
    public final VideoCropActivity activity;
    public final FFmpegSession session;
    public final String outputPath;
    public final String inputPath;

    public VideoTranscodeRunnable(VideoCropActivity activity, FFmpegSession session, String outputPath, String inputPath, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.session = session;
        this.outputPath = outputPath;
        this.inputPath = inputPath;
    }

    @Override
    public void run() {
        VideoCropActivity activity = this.activity;
        FFmpegSession session = this.session;
        String outputPath = this.outputPath;
        String inputPath = this.inputPath;
        switch (mode) {
            case 0:
                // Each branch hides the loading indicator first and, on failure, shows it again
                // with a new message for the next attempt.
                activity.hideLoading();

                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    // 转换成功，继续处理
                    KLog.info("视频重编码成功(硬件): " + outputPath);
                    activity.playConvertedVideo(outputPath);
                } else {
                    // 硬件编码失败，尝试软件编码
                    KLog.warn("硬件重编码失败，尝试软件编码");
                    KLog.info("错误日志: " + session.getFailStackTrace());
                    activity.showLoading(activity.getString(R.string.crop_string_10));
                    // 如果硬件编码失败，回退到软件编码
                    String fallbackCommand = "-i \"" + inputPath + "\" -c:v libopenh264 -b:v 8M "
                            + "-g 1 -c:a aac -b:a 128k -movflags +faststart "
                            + "-y \"" + outputPath + "\"";
                    // libopenh264 at -b:v 8M re-encodes in software at 8 Mbit/s, -g 1 makes every
                    // frame a keyframe, +faststart moves the index to the start of the file, and
                    // -y overwrites whatever the failed run left at outputPath.
                    KLog.info("FFmpeg 重编码命令(软件): " + fallbackCommand);

                    // 2 is the value this class uses for a software re-encode result; both paths
                    // are passed on unchanged.
                    FFmpegKit.executeAsync(fallbackCommand, new CropSessionCallback(activity, outputPath, inputPath, 2));
                }
                break;

            case 1:
                activity.hideLoading();

                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    KLog.info("MOV 硬件编码转换成功: " + outputPath);
                    // 为时间轴更新新的视频 URI
                    Uri newVideoUri = Uri.fromFile(new File(outputPath));

                    // The timeline gets a file URI for outputPath before playback starts; modes 0
                    // and 2 skip this step.
                    activity.videoTimeline.setVideoUri(newVideoUri);

                    // 设置编码后的视频路径
                    activity.playConvertedVideo(outputPath);
                } else {
                    // 如果硬件编码失败，尝试使用软件编码
                    KLog.warn("硬件编码失败，尝试软件编码");
                    KLog.info("错误日志: " + session.getFailStackTrace());

                    KLog.info("使用 libopenh264 软件编码");

                    activity.showLoading(activity.getString(R.string.crop_string_10));

                    // 使用 libopenh264
                    final String ffmpegCommand = "-i \"" + inputPath + "\" -c:v libopenh264 -b:v 8M "
                            + "-c:a aac -b:a 128k "
                            + "-y \"" + outputPath + "\"";

                    // Unlike the mode 0 fallback, this command has no -g 1 or +faststart; 3 is the
                    // value that falls into this class's default branch.
                    FFmpegKit.executeAsync(ffmpegCommand, new CropSessionCallback(activity, outputPath, inputPath, 3));
                }
                break;
            case 2:
                activity.hideLoading();

                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    // 视频重编码成功
                    KLog.info("视频重编码成功(软件): " + outputPath);
                    activity.playConvertedVideo(outputPath);
                } else {
                    KLog.warn("软件重编码失败，使用 copy 流");
                    KLog.info("错误日志: " + session.getFailStackTrace());

                    activity.showLoading(activity.getString(R.string.crop_string_11));

                    // 如果都失败了，使用 copy 模式
                    String copyCommand = "-i \"" + inputPath + "\" "
                            + "-c copy -movflags +faststart "
                            + "-y \"" + outputPath + "\"";
                    // -c copy copies the streams without re-encoding, so the encoders that failed
                    // are not used again, and the output keeps the input's codecs.
                    KLog.info("FFmpeg 重编码命令(copy): " + copyCommand);

                    // VideoCropCompleteCallback mode 1 is given to the faststart copy, mode 0 to the
                    // plain copy in the default branch.
                    FFmpegKit.executeAsync(copyCommand, new VideoCropCompleteCallback(activity, outputPath, 1));
                }
                break;
            default:
                activity.hideLoading();

                if (ReturnCode.isSuccess(session.getReturnCode())) {
                    // libopenh264 转换成功
                    KLog.info("libopenh264 转换成功: " + outputPath);
                    // 为时间轴更新新的视频 URI
                    Uri newVideoUri2 = Uri.fromFile(new File(outputPath));
                    activity.videoTimeline.setVideoUri(newVideoUri2);
                    // 通知编码完成
                    activity.playConvertedVideo(outputPath);
                } else {
                    // 所有尝试都失败，使用最简单的 copy 流
                    KLog.warn("libopenh264 也失败，使用 copy 流");
                    KLog.info("错误日志: " + session.getFailStackTrace());

                    // 最后方案：直接复制流（不转换编码）
                    KLog.info("使用 copy 流方式转换（最后方案）");
                    activity.showLoading(activity.getString(R.string.crop_string_11));

                    // This last-resort copy also drops +faststart, unlike the copy started from
                    // mode 2.
                    final String copyCommand = "-i \"" + inputPath + "\" "
                            + "-c copy -y \"" + outputPath + "\"";

                    FFmpegKit.executeAsync(copyCommand, new VideoCropCompleteCallback(activity, outputPath, 0));
                }
                break;
        }
    }
}
