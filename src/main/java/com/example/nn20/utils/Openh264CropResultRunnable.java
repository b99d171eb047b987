/*
 * Decides on the main thread what follows a libopenh264 crop. A success code with a non-empty
 * output file reports onSuccess. An empty output and a failure code both lead to
 * FFmpegVideoFrameExtractor.extractStreamCopy, which gets the same start, duration, input and
 * output. On the failure path, the session's output and logs are logged first. When this attempt
 * fails, the listener is passed on to that next attempt and not called here.
 */
package com.example.nn20.utils;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;

import app.callback2.VideoCropResultCallback;

public final class Openh264CropResultRunnable implements Runnable {
    public final float durationSeconds;
    public final ReturnCode returnCode;
    public final VideoCropResultCallback listener;
    public final String outputPath;
    public final FFmpegSession session;
    public final float startSeconds;
    public final String inputPath;

    @Override
    public final void run() {
        if (ReturnCode.isSuccess(returnCode)) {
            File file = new File(outputPath);
            // A zero-byte file counts as failure even with a success code, because the encoder can
            // exit cleanly without writing frames.
            if (file.exists() && file.length() > 0) {
                KLog.info(new StringBuilder("视频裁剪成功（libopenh264）：").append(outputPath).append(", 文件大小：").append(file.length()).append(" bytes").toString());
                listener.onSuccess(outputPath);
                return;
            }
            KLog.error("视频裁剪失败：输出文件为空");
            KLog.warn("libopenh264 输出为空，尝试最终兼容方案...");
            FFmpegVideoFrameExtractor.extractStreamCopy(startSeconds, durationSeconds, inputPath, outputPath, listener);
            return;
        }
        KLog.error("视频裁剪失败（libopenh264），错误码：" + returnCode.getValue());
        FFmpegSession session = this.session;
        session.getFailStackTrace();
        String output = session.getOutput();
        String logsAsString = session.getLogsAsString();
        KLog.error("=== libopenh264 错误详情 ===");
        StringBuilder outputMessage = new StringBuilder("output: ");
        // A null output or log is logged as the literal text "null", so each detail line is always
        // written.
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
        KLog.warn("libopenh264 也失败，尝试最终兼容方案...");
        // This is the same stream-copy fallback as the empty-output case; start and duration stay
        // in seconds, unchanged from the original request.
        FFmpegVideoFrameExtractor.extractStreamCopy(startSeconds, durationSeconds, inputPath, outputPath, listener);
    }

    public Openh264CropResultRunnable(ReturnCode returnCode, String outputPath, VideoCropResultCallback callback, String inputPath, float startSeconds, float durationSeconds, FFmpegSession session) {
        this.returnCode = returnCode;
        this.outputPath = outputPath;
        this.listener = callback;
        this.inputPath = inputPath;
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
        this.session = session;
    }
}
