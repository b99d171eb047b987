/*
 * Handles completion of an FFmpeg run whose result is judged by SquareCropTask in mode 0, posting
 * that task to the main Looper with the session's return code. The field outputPath becomes the
 * task's temporary path, which is deleted. inputPath becomes the file checked as the result.
 * startMs and endMs fill the task's width and height slots.
 */
package com.example.nn20.utils;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;

import app.callback2.VideoCropResultCallback;

public final class SquareCropSessionCallback implements FFmpegSessionCompleteCallback {
    public final int endMs;
    public final VideoCropResultCallback listener;
    public final String outputPath;
    public final int startMs;
    public final String inputPath;

    @Override
    public final void apply(FFmpegSession session) {
        new Handler(Looper.getMainLooper()).post(new SquareCropTask(this.outputPath, session.getReturnCode(), this.inputPath, this.startMs, this.endMs, this.listener, session));
    }

    public SquareCropSessionCallback(String outputPath, String inputPath, int startMs, int endMs, VideoCropResultCallback callback) {
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.listener = callback;
    }
}
