// Stand-in for ffmpeg-kit's FFmpegSession (com.arthenica:ffmpeg-kit, not served here): one run of /usr/bin/ffmpeg.
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
    FFmpegSession(String command) {
        super("ffmpeg", command);
    }
}
