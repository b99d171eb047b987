/*
 * Handles completion of the first square crop, which SquareCropTask starts with h264_mediacodec
 * hardware encoding. It reads the session's return code and posts a SquareCropResultRunnable to
 * the main Looper. That runnable gets the crop region and time window, so it can repeat the same
 * cut with software encoding.
 */
package com.example.nn20.utils;

import ble.BleAckWindow;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;

import app.callback2.VideoCropResultCallback;

public final class SquareCropCompleteCallback implements FFmpegSessionCompleteCallback {
    public final float durationSeconds;
    public final VideoCropResultCallback listener;
    public final String outputPath;
    public final float startSeconds;
    public final String inputPath;
    /**
     * The region actually used: either the caller's or the centered square computed by
     * SquareCropTask. The retry cuts the same area.
     */
    public final BleAckWindow region;

    @Override
    public final void apply(FFmpegSession session) {
        new Handler(Looper.getMainLooper()).post(new SquareCropResultRunnable(session.getReturnCode(), this.outputPath, this.listener, this.inputPath, this.startSeconds, this.durationSeconds, this.region, session));
    }

    public SquareCropCompleteCallback(String outputPath, VideoCropResultCallback callback, String inputPath, float startSeconds, float durationSeconds, BleAckWindow region) {
        this.outputPath = outputPath;
        this.listener = callback;
        this.inputPath = inputPath;
        this.startSeconds = startSeconds;
        this.durationSeconds = durationSeconds;
        this.region = region;
    }
}
