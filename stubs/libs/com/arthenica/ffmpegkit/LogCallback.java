// Stand-in for ffmpeg-kit's LogCallback (com.arthenica:ffmpeg-kit, not served here): receives each output line as it is printed.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
