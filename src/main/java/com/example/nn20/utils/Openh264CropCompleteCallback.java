/*
 * Receives the completion of the libopenh264 software-encoded crop and handles the result on the
 * main thread. It posts an Openh264CropResultRunnable to a Handler on the main Looper, so the
 * listener runs on the UI thread whatever thread FFmpegKit completes on. It forwards the crop's
 * time window and paths so that runnable can start a further fallback.
 */
package com.example.nn20.utils;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;

import app.callback2.VideoCropResultCallback;

/**
 * libopenh264 软件编码裁剪完成回调
 */
public final class Openh264CropCompleteCallback implements FFmpegSessionCompleteCallback {
    public final float durationSeconds;
    public final VideoCropResultCallback listener;
    public final String outputPath;
    public final String inputPath;
    public final float startSeconds;

    @Override
    public final void apply(FFmpegSession session) {
        // The return code is read here on the completion thread; the session itself is passed on
        // so its output and logs can be read later.
        new Handler(Looper.getMainLooper()).post(new Openh264CropResultRunnable(session.getReturnCode(), this.outputPath, this.listener, this.inputPath, this.startSeconds, this.durationSeconds, session));
    }

    public Openh264CropCompleteCallback(float startSeconds, float durationSeconds, String outputPath, String inputPath, VideoCropResultCallback callback) {
        this.outputPath = outputPath;
        this.listener = callback;
        this.inputPath = inputPath;
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
    }
}
