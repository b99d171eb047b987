/*
 * Relays upload events for a video file to the VideoGifActivity UI thread, posting a new runnable
 * for each call.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.network.http.HttpUploader;

import java.io.File;

// 视频上传监听器
public final class VideoUploadListener implements HttpUploader.UploadListener {
    public final VideoGifActivity activity;
    public final File file;

    public VideoUploadListener(VideoGifActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override // com.example.nn20.network.http.HttpUploader.UploadListener
    public final void onFailure(String message) {
        // Failure uses variant 0 and success uses variant 1 of the same runnable; both carry the
        // file and the message.
        activity.runOnUiThread(new VideoGifUploadRunnable(this, message, file, 0));
    }

    @Override // com.example.nn20.network.http.HttpUploader.UploadListener
    public final void onSuccess(String message) {
        activity.runOnUiThread(new VideoGifUploadRunnable(this, message, file, 1));
    }

    @Override // com.example.nn20.network.http.HttpUploader.UploadListener
    public final void onProgress(long uploaded, long total) {
        // Each progress report posts its own runnable carrying the uploaded and total counts.
        activity.runOnUiThread(new androidx.camera.video.internal.encoder.b_2(this, uploaded, total, 4));
    }
}
