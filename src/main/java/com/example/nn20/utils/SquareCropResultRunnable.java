/*
 * Decides on the main thread what follows the hardware-encoded square crop. Success with a
 * non-empty output file reports onSuccess. An empty output or a failure code both lead to a retry
 * through FFmpegVideoFrameExtractor.cropVideo, which gets the same input, output, time window and
 * region. On the failure path, the session's fail stack trace, output and logs are logged first.
 * On failure the listener is passed on to the retry and not called here.
 */
package com.example.nn20.utils;

import ble.BleAckWindow;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;

import app.callback2.VideoCropResultCallback;

/**
 * 视频裁剪结果处理
 */
public final class SquareCropResultRunnable implements Runnable {
    public final float durationSeconds;
    public final ReturnCode returnCode;
    public final VideoCropResultCallback listener;
    public final String outputPath;
    public final FFmpegSession session;
    public final float startSeconds;
    public final String inputPath;
    public final BleAckWindow region;

    @Override
    public final void run() {
        if (ReturnCode.isSuccess(returnCode)) {
            File file = new File(outputPath);
            // A zero-byte file is treated like a failed run, because a hardware encoder can report
            // success without writing frames.
            if (file.exists() && file.length() > 0) {
                KLog.info(new StringBuilder("视频裁剪成功：").append(outputPath).append(", 文件大小：").append(file.length()).append(" bytes").toString());
                listener.onSuccess(outputPath);
                return;
            }
            KLog.error("视频裁剪失败：输出文件为空");
            KLog.warn("硬件编码输出为空，自动降级到 libopenh264 软件编码...");
            // cropVideo takes the region as width, height, x, y, in that order, after the two time
            // values in seconds.
            FFmpegVideoFrameExtractor.cropVideo(inputPath, outputPath, startSeconds, durationSeconds, region.width, region.height, region.x, region.y, listener);
            return;
        }
        KLog.error("视频裁剪失败，错误码：" + returnCode.getValue());
        String failStackTrace = session.getFailStackTrace();
        String output = session.getOutput();
        String logsAsString = session.getLogsAsString();
        KLog.error("=== FFmpeg 错误详情 ===");
        // The null checks are needed because String.concat throws NullPointerException on a null
        // argument.
        KLog.error("failStackTrace: ".concat(failStackTrace == null ? "null" : failStackTrace));
        KLog.error("output: ".concat(output == null ? "null" : output));
        KLog.error("logs: ".concat(logsAsString == null ? "null" : logsAsString));
        KLog.warn("硬件编码裁剪失败，自动降级到 libopenh264 软件编码...");
        FFmpegVideoFrameExtractor.cropVideo(inputPath, outputPath, startSeconds, durationSeconds, region.width, region.height, region.x, region.y, listener);
    }

    public SquareCropResultRunnable(ReturnCode returnCode, String outputPath, VideoCropResultCallback callback, String inputPath, float startSeconds, float durationSeconds, BleAckWindow region, FFmpegSession session) {
        this.returnCode = returnCode;
        this.outputPath = outputPath;
        this.listener = callback;
        this.inputPath = inputPath;
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
        this.region = region;
        this.session = session;
    }
}
