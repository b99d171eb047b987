// Stand-in for ffmpeg-kit's FFprobeSession (com.arthenica:ffmpeg-kit, not served here): one run of /usr/bin/ffprobe.
package com.arthenica.ffmpegkit;

public class FFprobeSession extends AbstractSession {
    FFprobeSession(String command) {
        super("ffprobe", command);
    }
}
