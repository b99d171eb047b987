/*
 * Runs one of five upload-screen steps, chosen by the mode given at construction. The steps
 * refresh the preview and labels, start an upload, show Bluetooth as connected, or generate
 * danmaku image data and send it over BLE. The default step marks the upload dialog complete and
 * then schedules a follow-up task after 1.5 seconds. Generation failures are turned into a message
 * that is posted to the activity's handler instead of being shown directly.
 */
package app.callback2;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.nn20.activity.DanmakuUploadActivity;
import com.example.wifitransfer.manager.BleManager;
import com.guangshen.beambox.R;

import app.healthconnect.DanmakuDataGenerator;
import app.callback.ActivityRunnable;
import app.tasks.ConfigCheckTask;
import com.google.android.gms.internal.cast.s6_2;

public final class DanmakuUploadRunnable implements Runnable {
    public final int mode;
    public final DanmakuUploadActivity activity;

    public DanmakuUploadRunnable(DanmakuUploadActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final int AC = mode;
        // 0 refreshes the preview, 1 starts the upload, 2 generates and sends the data, 3 sets the
        // Bluetooth icon, and any other value finishes the dialog.
        switch (AC) {
            case 0:
            {
                activity.updatePreviewAndLabels();
                break;
            }

            case 1:
            {
                activity.startUpload();
                break;
            }

            case 2:
            {
                Handler handler = activity.handler;

                try {
                    // The image data is built from the activity's current danmaku settings.
                    byte[] compressedImageData = DanmakuDataGenerator.generateImageData(activity.buildDanmakuConfig());

                    // Only non-empty data is sent; null or zero-length output is treated as a
                    // generation failure.
                    if (compressedImageData != null && compressedImageData.length != 0) {
                        // 5 is the image type byte passed to the BLE send, and no send callback is
                        // given.
                        int imageType = 5;
                        BleManager.getInstance().sendImage((byte) imageType, compressedImageData, null);
                    } else {
                        String message = activity.getString(R.string.danmaku_data_generation_failed);
                        // Mode 21 of ActivityRunnable receives the failure text and runs through
                        // the handler.
                        handler.post(new ActivityRunnable(activity, message, 21));
                    }
                } catch (Exception e) {
                    // The exception message is appended to the localized prefix, so a null message
                    // shows up as the text "null".
                    String errorMessage = activity.getString(R.string.danmaku_generation_failed) + e.getMessage();
                    handler.post(new ActivityRunnable(activity, errorMessage, 21));
                }
                break;
            }

            case 3:
            {
                ((DanmakuUploadActivity) activity).bleStatusIcon.setImageResource(R.drawable.blues);
                break;
            }

            default:{
                DanmakuUploadActivity activity = (DanmakuUploadActivity) this.activity;
                // The dialog fields are set to completion only when the helper's check passes, but
                // the delayed task is scheduled in every case.
                final s6_2 progress = activity.uploadDialogHelper;
                DanmakuUploadActivity appContext = (DanmakuUploadActivity) progress.j;

                // 更新为完成状态
                if (progress.e()) {
                    ((TextView) progress.m).setText(appContext.getString(R.string.danmaku_string_4));
                    ((ProgressBar) progress.l).setProgress(100);
                    ((TextView) progress.n).setText(appContext.getString(R.string.danmaku_string_5));
                }

                // 延迟1.5秒后执行后续处理
                activity.handler.postDelayed(new ConfigCheckTask(activity.uploadDialogHelper, 16), 1500L);
            }
        }
    }
}
