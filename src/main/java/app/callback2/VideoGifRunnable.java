/*
 * Runs one step of VideoGifActivity's upload progress handling, chosen by type. Types 0 and 1
 * reset the progress. Type 2 calls acquireLocks(false), opens the progress dialog and sets the
 * upload title. Type 3 resets the progress and closes the upload dialog, and any other type only
 * calls acquireLocks(false).
 */
package app.callback2;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class VideoGifRunnable implements Runnable {
    public final int type;
    public final VideoGifActivity activity;

    public VideoGifRunnable(VideoGifActivity videoGifActivity, int i) {
        this.type = i;
        this.activity = videoGifActivity;
    }

    @Override
    public final void run() {
        VideoGifActivity videoGifActivity = this.activity;
        switch (this.type) {
            case 0: {
                int index = VideoGifActivity.DEFAULT_INDEX;
                videoGifActivity.resetProgress();
                return;
            }
            case 1: {
                int index = VideoGifActivity.DEFAULT_INDEX;
                videoGifActivity.resetProgress();
                return;
            }
            case 2: {
                int index = VideoGifActivity.DEFAULT_INDEX;
                // A failure in any of the three calls is logged and swallowed; the calls after it
                // are skipped, so the title may stay unchanged.
                try {
                    videoGifActivity.acquireLocks(false);
                    videoGifActivity.showProgressDialog(videoGifActivity.getString(R.string.toaster_tips_46));
                    videoGifActivity.uploadTitleText.setText(videoGifActivity.getString(R.string.toaster_tips_16));
                    return;
                } catch (Exception e) {
                    KLog.e("进度弹窗启动失败：" + e);
                    return;
                }
            }
            case 3: {
                int index = VideoGifActivity.DEFAULT_INDEX;
                // Same reset as types 0 and 1, done before the upload dialog is closed.
                videoGifActivity.resetProgress();
                videoGifActivity.dismissUploadDialog();
                return;
            }
            default: {
                int index = VideoGifActivity.DEFAULT_INDEX;
                videoGifActivity.acquireLocks(false);
                return;
            }
        }
    }
}
