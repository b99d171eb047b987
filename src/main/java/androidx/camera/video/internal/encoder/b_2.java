/*
 * A Runnable carrying one snapshot of sent and total bytes. run picks the dialog, bar and text of
 * the owner's activity by kind, treating every kind other than 2 and 3 as the video screen, and
 * updates them only while the dialog is showing. The bar and the text are each optional.
 */
package androidx.camera.video.internal.encoder;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback2.MultiImageUploadListener;
import app.callback2.UploadFileCallback;
import app.callback2.VideoUploadListener;

/**
 * Shows Wi-Fi upload progress (bytes sent of total) in the upload dialog of the screen that owns
 * the upload listener, as a bar and "P% (sent/total KB)": kind 2 the carousel, 3 the single image,
 * 4 the video / GIF screen. Nothing changes once the dialog is gone.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final long uploaded;
    public final long total;
    public final int kind;

    public b_2(Object owner, long uploaded, long total, int kind) {
        this.owner = owner;
        this.uploaded = uploaded;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public void run() {
        Dialog dialog;
        ProgressBar bar;
        TextView text;
        switch (kind) {
            case 2: {
                com.example.nn20.activity.MultiImageCarouselActivity activity = ((MultiImageUploadListener) owner).activity;
                dialog = activity.uploadDialog;
                bar = activity.progressBar;
                text = activity.progressTextView;
                break;
            }
            case 3: {
                com.example.nn20.activity.SingleAddActivity activity = ((UploadFileCallback) owner).activity;
                dialog = activity.uploadDialog;
                bar = activity.progressBar;
                text = activity.progressText;
                break;
            }
            default: {
                com.example.nn20.activity.VideoGifActivity activity = ((VideoUploadListener) owner).activity;
                dialog = activity.uploadProgressDialog;
                bar = activity.uploadProgressBar;
                text = activity.uploadProgressText;
                break;
            }
        }
        // A dismissed or never-created dialog makes late updates do nothing, including runnables
        // still queued after the upload ends.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Integer percent, rounded down and computed in long: 1,536,000 of 5,120,000 bytes gives
        // 30. A total of 0 gives 0 instead of dividing by zero.
        int percent = total > 0 ? (int) (uploaded * 100 / total) : 0;
        if (bar != null) {
            bar.setProgress(percent);
        }
        if (text != null) {
            // Kilobytes are whole units, rounded down, so the example above reads "30% (1500/5000
            // KB)".
            text.setText(percent + "% (" + uploaded / 1024 + "/" + total / 1024 + " KB)");
        }
    }
}
