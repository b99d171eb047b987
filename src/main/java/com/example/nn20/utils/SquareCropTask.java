/*
 * A Runnable that does two separate jobs, chosen by mode. Its Object fields mean different things
 * depending on which constructor was used. Mode 1 resolves a Uri to a file path and uses a
 * centered square unless a region is given. It then starts an async h264_mediacodec crop, whose
 * completion goes to SquareCropCompleteCallback, and posts any error to the main thread. Mode 0
 * deletes the temporary file at path. It reports success if FFmpeg succeeded and the output is
 * non-empty; otherwise it logs the session details and reports an error.
 */
package com.example.nn20.utils;

import ble.BleAckWindow;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.util.Locale;

import app.callback2.VideoCropResultCallback;
import app.dispatch.SwitchRunnable;

/**
 * 视频正方形裁剪任务
 */
public final class SquareCropTask implements Runnable {
    // 模式 1：Context；模式 0：输出文件路径
    public final Object input;
    // 模式 1：视频 Uri；模式 0：FFmpeg 返回码
    public final Object source;
    public final VideoCropResultCallback listener;
    // 模式 1：裁剪区域（可为空）；模式 0：FFmpeg 会话
    public final Object region;
    /**
     * Mode 1: the crop's output file. Mode 0: a temporary file deleted before the result is
     * judged.
     */
    public final String path;
    /**
     * Mode 1: clip bounds in milliseconds. Mode 0: these two ints hold width and height, used only
     * in the success log.
     */
    public final int startMs;
    public final int endMs;
    public final int mode;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ReturnCode returnCode = (ReturnCode) source;
                String outputPath = (String) input;
                FFmpegSession session = (FFmpegSession) region;
                // The temporary file is removed first, so it is gone whether the conversion
                // succeeded or not.
                File file = new File(this.path);
                if (file.exists()) {
                    file.delete();
                    KLog.info("已删除临时文件：" + this.path);
                }
                if (ReturnCode.isSuccess(returnCode)) {
                    File outputFile = new File(outputPath);
                    if (outputFile.exists() && outputFile.length() > 0) {
                        StringBuilder sb = new StringBuilder("视频裁剪成功（正方形 ");
                        sb.append(this.startMs);
                        sb.append("x");
                        // In mode 0 these hold width and height, so a 720-pixel square logs as
                        // "720x720".
                        sb.append(this.endMs);
                        sb.append("）：");
                        sb.append(outputPath);
                        sb.append(", 文件大小：");
                        sb.append(outputFile.length());
                        sb.append(" bytes");
                        KLog.info(sb.toString());
                        this.listener.onSuccess(outputPath);
                        return;
                    }
                    KLog.error("视频裁剪失败：输出文件为空");
                    this.listener.onError("视频裁剪失败：输出文件为空");
                    return;
                }
                KLog.error("视频正方形转换失败，错误码：" + returnCode.getValue());
                session.getFailStackTrace();
                String output = session.getOutput();
                String logsAsString = session.getLogsAsString();
                KLog.error("=== 正方形转换错误详情 ===");
                StringBuilder outputMessage = new StringBuilder("output: ");
                if (output == null) {
                    output = "null";
                }
                outputMessage.append(output);
                KLog.error(outputMessage.toString());
                StringBuilder logsMessage = new StringBuilder("logs: ");
                if (logsAsString == null) {
                    logsAsString = "null";
                }
                logsMessage.append(logsAsString);
                KLog.error(logsMessage.toString());
                // Unlike the crop results, a failed square conversion has no fallback: the
                // listener gets a generic error.
                this.listener.onError("视频格式转换失败");
                return;
            default:
                try {
                    String filePathFromUri = SDCardUtils.getFilePathFromUri((Context) this.input, (Uri) this.source);
                    // A null or empty resolved path is reported with code 0, and a path to a
                    // missing file with code 1.
                    if (filePathFromUri != null && !filePathFromUri.isEmpty()) {
                        File videoFile = new File(filePathFromUri);
                        if (!videoFile.exists()) {
                            KLog.error("视频文件不存在：".concat(filePathFromUri));
                            // Errors are posted to the main Looper, so the listener runs on the UI
                            // thread like the other outcomes.
                            new Handler(Looper.getMainLooper()).post(new CropErrorNotifier(this.listener, 1));
                        } else {
                            int[] videoSize = FFmpegVideoFrameExtractor.getVideoSize(filePathFromUri);
                            int width = videoSize[0];
                            int height = videoSize[1];
                            // Example: a 1920x1080 video gives min 1080, offsetX (1920-1080)/2 =
                            // 420, offsetY 0, so the region is 1080x1080 at (420,0). Integer
                            // division rounds odd differences down.
                            int min = Math.min(width, height);
                            int offsetX = (width - min) / 2;
                            int offsetY = (height - min) / 2;
                            BleAckWindow givenRegion = (BleAckWindow) this.region;
                            // A region supplied by the caller takes priority; the centered square
                            // is only the default.
                            BleAckWindow cropRegion = givenRegion == null ? new BleAckWindow(offsetX, offsetY, min, min) : givenRegion;
                            KLog.info("视频原始尺寸：" + width + "x" + height);
                            KLog.info("裁剪区域：" + cropRegion.width + "x" + cropRegion.height + " 起始点：(" + cropRegion.x + "," + cropRegion.y + ")");
                            File parentFile = new File(this.path).getParentFile();
                            // The output's parent directory is created so FFmpeg has somewhere to
                            // write. A bare file name has no parent, and then this step is
                            // skipped.
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            // Example: startMs 1500 and endMs 4000 give a start of 1.5 s and a
                            // duration of 2.5 s.
                            float startSeconds = ((float) this.startMs) / 1000.0f;
                            float durationSeconds = ((float) (this.endMs - this.startMs)) / 1000.0f;
                            KLog.info("开始裁剪视频");
                            KLog.info("输入文件：".concat(filePathFromUri));
                            KLog.info("输出文件：" + this.path);
                            KLog.info("起始时间：" + startSeconds + "秒");
                            KLog.info("持续时间：" + durationSeconds + "秒");
                            // Locale.US keeps a decimal point in "-ss 1.500" in every locale. -ss
                            // placed before -i seeks the input, and the quoted paths handle
                            // spaces. Video is encoded in hardware at 2 Mb/s with 128 kb/s AAC
                            // audio, and +faststart moves the index to the front of the file.
                            String command = String.format(Locale.US, "-ss %.3f -t %.3f -i \"%s\" -vf \"%s\" -c:v h264_mediacodec -b:v 2M -c:a aac -b:a 128k -movflags +faststart \"%s\"", new Object[]{Float.valueOf(startSeconds), Float.valueOf(durationSeconds), filePathFromUri, FFmpegVideoFrameExtractor.buildCropFilter(cropRegion), this.path});
                            KLog.info("FFmpeg 裁剪命令（方形）：".concat(command));
                            // Completion goes to SquareCropCompleteCallback, which carries the
                            // region and the time in seconds for a possible software retry.
                            FFmpegKit.executeAsync(command, new SquareCropCompleteCallback(this.path, this.listener, filePathFromUri, startSeconds, durationSeconds, cropRegion), new androidx.camera.core.n_2(20), new androidx.camera.core.n_2(21));
                        }
                    } else {
                        KLog.error("无法解析 Uri 路径：" + this.source);
                        new Handler(Looper.getMainLooper()).post(new CropErrorNotifier(this.listener, 0));
                    }
                    return;
                } catch (Exception e) {
                    KLog.log(5, "裁剪视频异常：" + e.getMessage(), e);
                    new Handler(Looper.getMainLooper()).post(new SwitchRunnable(this.listener, e, 25));
                    return;
                }
        }
    }

    /**
     * Mode 1 constructor; cropRegion may be null, which selects the centered square.
     */
    public SquareCropTask(Context context, Uri uri, VideoCropResultCallback callback, BleAckWindow cropRegion, String outputPath, int startMs, int endMs) {
        this.mode = 1;
        this.input = context;
        this.source = uri;
        this.listener = callback;
        this.region = cropRegion;
        this.path = outputPath;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /**
     * Mode 0 constructor; width and height are stored in the startMs/endMs fields, and the session
     * goes in region.
     */
    public SquareCropTask(String tempPath, ReturnCode returnCode, String outputPath, int width, int height, VideoCropResultCallback callback, FFmpegSession session) {
        this.mode = 0;
        this.path = tempPath;
        this.source = returnCode;
        this.input = outputPath;
        this.startMs = width;
        this.endMs = height;
        this.listener = callback;
        this.region = session;
    }
}
