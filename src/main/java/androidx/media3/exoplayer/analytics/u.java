/*
 * Handles the end of an FFmpeg frame-extraction session. A failed return code, an empty output
 * folder, or frames of which none decode each end only in onExtractError. Otherwise the sorted
 * frame files are decoded into bitmaps and stored on the callback's VideoGifActivity, and
 * VideoUploadRunnable kind 0 runs with the callback's intervalMs. The delays read from
 * timestampFile are only logged here and are not passed on.
 */
package androidx.media3.exoplayer.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback2.FrameExtractCallback;
import app.callback2.VideoUploadRunnable;

/**
 * End of the Wi-Fi video upload's frame extraction: the frame_NNNN.jpg files that FFmpeg wrote to
 * outputDir become the screen's frame bitmaps (coverBitmaps) and the video upload runs with the
 * device's free space; a failed run is reported to the extraction callback. timestampFile holds
 * the frames' delays (fallbackDelay when there were none); they are logged with the frame count.
 */
public final class u implements FFmpegSessionCompleteCallback {
    public final File outputDir;
    public final File timestampFile;
    /**
     * Appears in the log only when timestampFile yields no delays.
     */
    public final int fallbackDelay;
    public final FrameExtractCallback callback;

    public u(File outputDir, File timestampFile, int fallbackDelay, FrameExtractCallback callback) {
        this.outputDir = outputDir;
        this.timestampFile = timestampFile;
        this.fallbackDelay = fallbackDelay;
        this.callback = callback;
    }

    @Override
    public void apply(FFmpegSession session) {
        if (!ReturnCode.isSuccess(session.getReturnCode())) {
            callback.onExtractError("FFmpeg frame extraction failed: " + session.getFailStackTrace());
            return;
        }
        // Read only after a successful session; listFrames gives an empty list rather than null
        // when the folder cannot be listed.
        List<File> frameFiles = listFrames(outputDir);
        if (frameFiles.isEmpty()) {
            callback.onExtractError("No frames extracted in " + outputDir);
            return;
        }
        List<Integer> delays = readDelays();
        KLog.info("提帧完成：" + frameFiles.size() + " 帧，帧延迟 " + (delays.isEmpty() ? fallbackDelay + "ms（默认）" : delays));
        VideoGifActivity activity = callback.activity;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Files that fail to decode are dropped without notice, so there can be fewer bitmaps than
        // files; for example, 10 files with one corrupt give 9 bitmaps.
        for (File file : frameFiles) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        if (bitmaps.isEmpty()) {
            callback.onExtractError("Extracted frames could not be decoded");
            return;
        }
        // the upload converts the frames held in coverBitmaps
        activity.coverBitmaps = bitmaps;
        new VideoUploadRunnable(activity, callback.intervalMs, 0).run();
    }

    /** The frame files of the directory in frame-number order. */
    public static List<File> listFrames(File dir) {
        // The filter keeps only frame_*.jpg, so the timestamp file and any other output in the
        // folder are ignored.
        File[] files = dir.listFiles((d, name) -> name.startsWith("frame_") && name.endsWith(".jpg"));
        // listFiles returns null when dir is not a directory or cannot be read.
        if (files == null) {
            return new ArrayList<>();
        }
        // Plain string order matches frame order only while the numbers have the same width;
        // frame_0009.jpg sorts before frame_0010.jpg, but frame_10.jpg would sort before
        // frame_9.jpg.
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return new ArrayList<>(Arrays.asList(files));
    }

    private List<Integer> readDelays() {
        List<Integer> delays = new ArrayList<>();
        // Each non-blank line is one integer; a line that doesn't parse ends the reading, and the
        // delays parsed up to that point are kept and returned.
        try (BufferedReader reader = new BufferedReader(new FileReader(timestampFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    delays.add(Integer.parseInt(line));
                }
            }
        } catch (Exception e) {
            KLog.warn("读取帧延迟失败: " + e.getMessage());
        }
        return delays;
    }
}
