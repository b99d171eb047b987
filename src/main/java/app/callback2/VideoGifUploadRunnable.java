/*
 * Finishes a video upload on the GIF screen. Index 0 logs the failure message, resets progress,
 * closes the upload dialog and releases locks. Other indexes log the response, save history and do
 * the same cleanup. Both paths delete the uploaded file at the end.
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;

import java.io.File;

/**
 * 视频上传结果回调 Runnable。
 */
public final class VideoGifUploadRunnable implements Runnable {

    public final int index;
    public final VideoUploadListener owner;
    /**
     * Error text in case 0, server response otherwise.
     */
    public final String message;
    public final File file;

    public VideoGifUploadRunnable(VideoUploadListener owner, String message, File file, int caseID) {
        this.index = caseID;
        this.owner = owner;
        this.message = message;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0 -> {
                KLog.error("上传失败: " + message);

                VideoGifActivity activity = owner.activity;

                activity.resetProgress();

                activity.dismissUploadDialog();

                activity.releaseLocks();

                // File.delete returns false instead of throwing if removal fails, and the result
                // is ignored here.
                file.delete();
            }
            default -> {
                androidx.recyclerview.widget.AppHelpers.logText("上传成功！响应: ", message);

                VideoGifActivity activity = owner.activity;

                // History is saved before the dialog closes and progress resets; on the failure
                // path, progress resets first.
                VideoGifActivity.saveHistory(activity);

                activity.dismissUploadDialog();

                activity.resetProgress();

                activity.releaseLocks();

                file.delete();
            }
        }
    }
}
