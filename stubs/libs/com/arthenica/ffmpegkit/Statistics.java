// Stand-in for ffmpeg-kit's Statistics (com.arthenica:ffmpeg-kit, not served here): encoding progress read from ffmpeg's status lines.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final long sessionId;
    private final int videoFrameNumber;
    private final double time;

    public Statistics(long sessionId, int videoFrameNumber, double time) {
        this.sessionId = sessionId;
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    /** Position of the output reached so far, in milliseconds. */
    public double getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{frame=" + videoFrameNumber + ", time=" + time + "}";
    }
}
