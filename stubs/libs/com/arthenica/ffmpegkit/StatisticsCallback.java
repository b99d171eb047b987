// Stand-in for ffmpeg-kit's StatisticsCallback (com.arthenica:ffmpeg-kit, not served here): receives progress while ffmpeg runs.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
