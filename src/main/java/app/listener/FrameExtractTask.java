/*
 * Runs off the main thread: it reads frames from the video with a MediaMetadataRetriever and
 * scales each one. It then posts one step to the view that swaps in the new list and redraws. The
 * generation is compared with the view's loadGeneration twice, during decoding and again on the
 * main thread, so only the newest load's frames ever reach frameBitmaps.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.example.nn20.utils.KLog;
import com.example.nn20.view.IosStyleVideoTrimmerView;

import java.util.ArrayList;

/**
 * Background decode of the trimmer's thumbnails: frameCount frames spread evenly over the video,
 * each scaled to decodeHeight px high (keeping its shape). The result replaces the view's frames on
 * the main thread, unless a newer load (another generation) has started meanwhile, in which case
 * the decoded bitmaps are dropped.
 */
public final class FrameExtractTask implements Runnable {
    public final IosStyleVideoTrimmerView view;
    public final Context context;
    public final Uri videoUri;
    public final int frameCount;
    public final int decodeHeight;
    public final int frameHeight;
    public final int generation;

    public FrameExtractTask(IosStyleVideoTrimmerView view, Context context, Uri videoUri, int frameCount,
                            int decodeHeight, int frameHeight, int generation) {
        this.view = view;
        this.context = context;
        this.videoUri = videoUri;
        this.frameCount = frameCount;
        this.decodeHeight = decodeHeight;
        this.frameHeight = frameHeight;
        this.generation = generation;
    }

    @Override
    public void run() {
        final ArrayList<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            long durationMs = view.videoDurationMs;
            for (int i = 0; i < frameCount; i++) {
                // Stops decoding as soon as a newer load starts; frames already decoded are still
                // posted and dropped there.
                if (view.loadGeneration != generation) {
                    break;
                }
                // Times are spread from 0 to the full duration: 10000 ms and 5 frames give 0,
                // 2500, 5000, 7500 and 10000, and a single frame is taken at 0. getFrameAtTime
                // takes microseconds.
                long timeMs = frameCount == 1 ? 0 : durationMs * i / (frameCount - 1);
                Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    // A frame the retriever can't give is skipped, so the list may hold fewer than
                    // frameCount.
                    continue;
                }
                // Width keeps the aspect ratio: 1920 x 1080 at decodeHeight 90 gives 160. Math.max
                // guards against a zero height or width.
                int width = Math.max(1, Math.round(frame.getWidth() * (decodeHeight / (float) Math.max(1, frame.getHeight()))));
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, decodeHeight, true);
                // createScaledBitmap may return the same bitmap, which must not be recycled in
                // that case.
                if (scaled != frame) {
                    frame.recycle();
                }
                frames.add(scaled);
            }
        } catch (Exception e) {
            // Frames decoded before the failure are still posted below.
            KLog.error("提取缩略图失败: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // A newer load began while decoding, so these bitmaps are freed and the view keeps
                // its own.
                if (view.loadGeneration != generation) {
                    for (Bitmap bitmap : frames) {
                        bitmap.recycle();
                    }
                    return;
                }
                // Old bitmaps are recycled before the list is replaced, so the view holds only the
                // new ones.
                for (Bitmap old : view.frameBitmaps) {
                    if (old != null && !old.isRecycled()) {
                        old.recycle();
                    }
                }
                view.frameBitmaps.clear();
                view.frameBitmaps.addAll(frames);
                view.invalidate();
            }
        });
    }
}
