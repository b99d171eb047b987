/*
 * Judges the result of an FFmpeg GIF conversion in two stages, chosen by mode. Mode 0 checks the
 * first attempt. If that attempt fails and its logs show a decoding or format problem, mode 0
 * starts a whole-input retry with -auto_convert, whose completion goes to a new instance in mode
 * 1. Any other mode checks that retry. If the retry fails too, it extracts PNG frames into a
 * temporary directory beside the output and passes the rest to another completion callback. Each
 * branch either calls the VideoCropCallback once or starts another async FFmpeg run.
 */
package com.example.nn20.utils;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;

/**
 * FFmpeg 会话完成回调
 */
public final class GifCropCompleteCallback implements FFmpegSessionCompleteCallback {
    public final FFmpegVideoFrameExtractor.VideoCropCallback callback;
    public final String inputPath;
    public final String outputPath;
    /**
     * 0 for the first conversion; any other value for the -auto_convert retry, so a retry never
     * starts another retry of the same kind.
     */
    public final int mode;

    @Override
    public final void apply(FFmpegSession session) {
        switch (mode) {
            case 0:
                ReturnCode returnCode = session.getReturnCode();
                String logsAsString = session.getLogsAsString();
                if (ReturnCode.isSuccess(returnCode)) {
                    File file = new File(outputPath);
                    // A success return code is not enough on its own: a missing or zero-byte
                    // output file is reported as an error, with no retry.
                    if (file.exists() && file.length() > 0) {
                        KLog.info("GIF 裁剪成功: " + outputPath);
                        callback.onSuccess(outputPath);
                        return;
                    }
                    KLog.error("GIF 裁剪失败：输出文件为空");
                    callback.onError("GIF 裁剪失败：输出文件为空");
                    return;
                }
                KLog.error("GIF 裁剪失败，错误码: " + returnCode.getValue());
                // Only these log fragments lead to the fallback. Null logs or any other failure go
                // straight to onError with the numeric return code. The bare "webp" match catches
                // any log line that mentions WebP.
                if (logsAsString != null && (logsAsString.contains("image data not found") || logsAsString.contains("Invalid data found when processing input") || logsAsString.contains("Cannot determine format") || logsAsString.contains("webp"))) {
                    KLog.warn("检测到文件格式错误，尝试使用通用图像序列处理方式...");
                    String source = inputPath;
                    // The fallback has no -ss/-t, so it converts the whole input: 10 fps, 320 px
                    // wide, height kept in proportion by -1, RGB24, looping GIF written to the
                    // same output path.
                    String fallbackCommand = "-auto_convert 1 -i \"" + source + "\" -vf \"fps=10,scale=320:-1:flags=lanczos,format=rgb24\" -loop 0 -c:v gif -pix_fmt rgb24 \"" + outputPath + "\"";
                    KLog.info("FFmpeg 备选 GIF 裁剪命令（通用解码器，提取全部帧）: ".concat(fallbackCommand));
                    // The retry reuses the same output path and callback. Mode 1 sends its
                    // completion to the default branch below.
                    FFmpegKit.executeAsync(fallbackCommand, new GifCropCompleteCallback(outputPath, callback, source, 1), new InsetListener(0), new InsetListener(1));
                    return;
                }
                callback.onError("GIF 裁剪失败，错误码: " + returnCode.getValue());
                return;
            default:
                String fallbackInput = inputPath;
                ReturnCode fallbackReturnCode = session.getReturnCode();
                if (ReturnCode.isSuccess(fallbackReturnCode)) {
                    File outputFile = new File(outputPath);
                    if (outputFile.exists() && outputFile.length() > 0) {
                        KLog.info("GIF 裁剪成功（通用解码器）: " + outputPath);
                        callback.onSuccess(outputPath);
                        return;
                    }
                    KLog.error("GIF 裁剪失败：输出文件为空");
                    callback.onError("GIF 裁剪失败：输出文件为空");
                    return;
                }
                KLog.error("GIF 裁剪失败（通用解码器），错误码: " + fallbackReturnCode.getValue());
                KLog.warn("尝试提取帧后重新合成 GIF...");
                try {
                    // A millisecond timestamp gives each extraction attempt its own frame
                    // directory next to the output file.
                    String framesDirPath = new File(outputPath).getParent() + "/temp_gif_frames_" + System.currentTimeMillis();
                    File framesDir = new File(framesDirPath);
                    if (!framesDir.exists()) {
                        framesDir.mkdirs();
                    }
                    // %04d makes FFmpeg number the frames frame_0001.png, frame_0002.png and so
                    // on, inside the temporary directory.
                    String framePattern = framesDirPath + "/frame_%04d.png";
                    String extractCommand = "-auto_convert 1 -i \"" + fallbackInput + "\" -vf \"fps=10,scale=320:-1:flags=lanczos,format=rgba\" -q:v 2 \"" + framePattern + "\"";
                    KLog.info("提取整个 GIF 帧命令（增强版，支持 WebP）: ".concat(extractCommand));
                    // Extraction runs asynchronously and this method returns at once. The
                    // callback, frame directory, pattern and output path go to the next completion
                    // handler.
                    FFmpegKit.executeAsync(extractCommand, new androidx.fragment.app.g_2(callback, framesDir, framePattern, outputPath, 2));
                    return;
                } catch (Exception e) {
                    KLog.log(5, "GIF 处理异常", e);
                    callback.onError("GIF 处理异常: " + e.getMessage());
                    return;
                }
        }
    }

    /**
     * The parameters come in a different order from the fields: output path first, input path
     * third, mode last.
     */
    public GifCropCompleteCallback(String outputPath, FFmpegVideoFrameExtractor.VideoCropCallback callback, String inputPath, int mode) {
        this.mode = mode;
        this.outputPath = outputPath;
        this.callback = callback;
        this.inputPath = inputPath;
    }
}
