// Stand-in for ffmpeg-kit's FFmpegKit (com.arthenica:ffmpeg-kit, not served here): runs /usr/bin/ffmpeg with the caller's arguments.
package com.arthenica.ffmpegkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FFmpegKit {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ffmpegkit");
        thread.setDaemon(true);
        return thread;
    });

    private FFmpegKit() {
    }

    /** Runs ffmpeg on the calling thread and returns the finished session. */
    public static FFmpegSession execute(String command) {
        FFmpegSession session = new FFmpegSession(command);
        session.run();
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeAsync(command, completeCallback, null, null);
    }

    /**
     * Runs ffmpeg on a background thread: each output line goes to the log callback, each progress
     * line to the statistics callback (both on reader threads), and the complete callback gets
     * the finished session on the background thread.
     */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(command);
        session.logCallback = logCallback;
        session.statisticsCallback = statisticsCallback;
        EXECUTOR.execute(() -> {
            session.run();
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        });
        return session;
    }
}
