/*
 * Runs VideoGifActivity UI steps on behalf of VideoGifBleListener, chosen by type. Types 0, 1 and
 * 3 dismiss the upload dialog and release the activity's locks. Type 2 shows a finished upload in
 * the still-open progress dialog, saves history and schedules type 4. Type 4, like any value above
 * 3, does the same cleanup and logs success.
 */
package app.callback2;

import android.app.Dialog;

import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

/**
 * VideoGifActivity通用UI任务
 * 用于执行各种UI更新任务
 */
public final class VideoGifUiTask implements Runnable {
    /** 任务类型 */
    public final int type;
    /** 蓝牙监听器实例（Holder） */
    public final VideoGifBleListener holder;

    /**
     * 构造方法
     * @param holder 蓝牙监听器实例
     * @param type 任务类型
     */
    public VideoGifUiTask(VideoGifBleListener holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                VideoGifBleListener holder = this.holder;
                VideoGifActivity activity = holder.activity;
                // 隐藏上传弹窗
                activity.dismissUploadDialog();
                // 释放资源
                activity.releaseLocks();
                break;
            }
            case 1: {
                VideoGifBleListener holder2 = this.holder;
                VideoGifActivity activity2 = holder2.activity;
                activity2.dismissUploadDialog();
                activity2.releaseLocks();
                break;
            }
            case 2: {
                VideoGifActivity activity3 = holder.activity;
                Dialog dialog = activity3.uploadProgressDialog;
                // If the dialog is already gone, nothing happens: history is not saved and no
                // cleanup task is posted.
                if (dialog != null && dialog.isShowing()) {
                    activity3.uploadTitleText.setText(activity3.getString(R.string.toaster_tips_29));
                    activity3.uploadProgressBar.setProgress(100);
                    VideoGifActivity.saveHistory(activity3);
                    // The 1500 ms delay keeps the completion title and the full progress bar on
                    // screen before the follow-up task, built on the same holder, dismisses the
                    // dialog and releases the locks.
                    activity3.mainHandler.postDelayed(new VideoGifUiTask(holder, 4), 1500L);
                }
                break;
            }
            case 3: {
                VideoGifBleListener holder3 = this.holder;
                VideoGifActivity activity4 = holder3.activity;
                activity4.dismissUploadDialog();
                activity4.releaseLocks();
                break;
            }
            // This branch runs as the delayed follow-up from type 2, or for any type above 3.
            default: {
                VideoGifBleListener holder4 = this.holder;
                VideoGifActivity activity5 = holder4.activity;
                // 隐藏上传弹窗
                activity5.dismissUploadDialog();
                // 释放资源
                activity5.releaseLocks();
                KLog.info("蓝牙上传成功：");
                if (activity5.croppedFrameUris == null || activity5.croppedFrameUris.isEmpty()) {
                    if (activity5.coverBitmaps != null) {
                        activity5.coverBitmaps.isEmpty();
                    }
                }
                break;
            }
        }
    }
}
