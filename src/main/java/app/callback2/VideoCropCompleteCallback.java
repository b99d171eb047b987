/*
 * FFmpegKit session-complete callback for VideoCropActivity. It hands the session and output path
 * to a VideoTranscodeRunnable2 through runOnUiThread, so the view and playback work there runs on
 * the UI thread.
 */
package app.callback2;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.example.nn20.activity.VideoCropActivity;

// ==================== VideoCropCompleteCallback ====================
public final class VideoCropCompleteCallback implements FFmpegSessionCompleteCallback {
    public final int mode;
    public final String outputPath;
    public final VideoCropActivity activity;

    public VideoCropCompleteCallback(VideoCropActivity videoCropActivity, String str, int i) {
        this.mode = i;
        this.activity = videoCropActivity;
        this.outputPath = str;
    }

    @Override
    public final void apply(FFmpegSession fFmpegSession) {
        int i = this.mode;
        String str = this.outputPath;
        VideoCropActivity videoCropActivity = this.activity;
        // The modes are inverted: mode 0 starts runnable mode 1, which also updates the timeline,
        // and any other mode starts runnable mode 0.
        switch (i) {
            case 0: {
                videoCropActivity.runOnUiThread(new VideoTranscodeRunnable2(videoCropActivity, fFmpegSession, str, 1));
                return;
            }
            default: {
                videoCropActivity.runOnUiThread(new VideoTranscodeRunnable2(videoCropActivity, fFmpegSession, str, 0));
                return;
            }
        }
    }
}
