/*
 * FFmpegKit completion callback that hands a finished session, together with the input and output
 * paths it was built for, to a VideoTranscodeRunnable posted on the activity's UI thread. The mode
 * chosen at construction is passed on to that runnable, so this one callback class can start
 * several different follow-up behaviours.
 */
package app.callback2;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.example.nn20.activity.VideoCropActivity;

public final class CropSessionCallback implements FFmpegSessionCompleteCallback {
    public final int mode;
    public final VideoCropActivity activity;
    public final String inputPath;
    public final String outputPath;

    public CropSessionCallback(VideoCropActivity activity, String inputPath, String outputPath, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public final void apply(FFmpegSession session) {
        // Modes 0, 1 and 2 pass through unchanged; any other value, such as -1 or 7, reaches the
        // runnable as 3.
        switch (mode) {
            case 0:
                VideoTranscodeRunnable videoTranscodeRunnable = new VideoTranscodeRunnable(activity, session, inputPath, outputPath, 0);
                int i = VideoCropActivity.DEFAULT_FLAG;
                // runOnUiThread moves the follow-up onto the activity's main thread instead of
                // running it on the thread that delivered the completion.
                activity.runOnUiThread(videoTranscodeRunnable);
                return;
            case 1:
                VideoTranscodeRunnable videoTranscodeRunnable2 = new VideoTranscodeRunnable(activity, session, inputPath, outputPath, 1);
                int i2 = VideoCropActivity.DEFAULT_FLAG;
                activity.runOnUiThread(videoTranscodeRunnable2);
                return;
            case 2:
                VideoTranscodeRunnable videoTranscodeRunnable3 = new VideoTranscodeRunnable(activity, session, inputPath, outputPath, 2);
                int i3 = VideoCropActivity.DEFAULT_FLAG;
                activity.runOnUiThread(videoTranscodeRunnable3);
                return;
            default:
                VideoTranscodeRunnable videoTranscodeRunnable4 = new VideoTranscodeRunnable(activity, session, inputPath, outputPath, 3);
                int i4 = VideoCropActivity.DEFAULT_FLAG;
                activity.runOnUiThread(videoTranscodeRunnable4);
                return;
        }
    }
}
