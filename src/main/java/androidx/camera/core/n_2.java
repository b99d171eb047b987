/*
 * The same object can be registered as FFmpegKit's log callback and its statistics callback. task
 * maps kind to the operation's label, and both apply methods prefix their debug line with it.
 * Kinds without a case, such as 27 and 28, fall to the default crop label.
 */
package androidx.camera.core;

import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.example.nn20.utils.KLog;

/**
 * The log and statistics listeners handed to FFmpegKit by the video tools, told apart by kind:
 * 18 / 24 the frame extractions' output lines, 25 the GIF crop's, 27 the square crop's; 19 / 26 the
 * frame extractions' progress (owner: the screen's extraction callback), 28 / 29 the square crop's
 * and the GIF crop's progress.
 */
public final class n_2 implements LogCallback, StatisticsCallback {
    public final Object owner;
    public final int kind;

    public n_2(int kind) {
        this(null, kind);
    }

    public n_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    private String task() {
        // Kinds come in pairs that share a label, so one job's output lines and progress lines are
        // logged under the same name; for example, 24 and 26 share a label.
        switch (kind) {
            case 18:
            case 19:
                return "优化提帧";
            case 24:
            case 26:
                return "提帧";
            case 25:
            case 29:
                return "GIF裁剪";
            default:
                return "视频裁剪";
        }
    }

    @Override
    public void apply(Log log) {
        KLog.debug("FFmpeg " + task() + "：" + log.getMessage());
    }

    @Override
    public void apply(Statistics statistics) {
        KLog.debug("FFmpeg " + task() + "进度：帧 " + statistics.getVideoFrameNumber() + "，时间 " + statistics.getTime() + "ms");
    }
}
