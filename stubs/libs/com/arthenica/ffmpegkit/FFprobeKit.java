// Stand-in for ffmpeg-kit's FFprobeKit (com.arthenica:ffmpeg-kit, not served here): runs /usr/bin/ffprobe with the caller's arguments.
package com.arthenica.ffmpegkit;

public final class FFprobeKit {
    private FFprobeKit() {
    }

    /** Runs ffprobe on the calling thread and returns the finished session. */
    public static FFprobeSession execute(String command) {
        FFprobeSession session = new FFprobeSession(command);
        session.run();
        return session;
    }
}
