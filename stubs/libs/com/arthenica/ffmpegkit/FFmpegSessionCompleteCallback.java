// Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback (com.arthenica:ffmpeg-kit, not served here): called when an async run ends.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
