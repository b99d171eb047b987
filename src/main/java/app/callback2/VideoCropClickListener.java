/*
 * Dispatches clicks on a video-crop screen by a fixed action code. Codes 0 to 4 replay, rotate by
 * -90, 180 or 90 degrees, or cancel with result 0; any other code starts the export. The export
 * shows a loading message and picks a timestamped .mp4 or .gif name in the cache subfolder
 * optimized_video_crop. For a GIF it then hands the time range to convertToGif. Otherwise it maps
 * the circle overlay onto source-video pixels to get a square crop window and submits a
 * SquareCropTask, whose result comes back through VideoCropResultCallback bound to the same
 * activity.
 */
package app.callback2;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.VideoCropActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.SquareCropTask;
import com.guangshen.beambox.R;
import ble.BleAckWindow;
import permission.PermissionChecker;

import java.io.File;

public final class VideoCropClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one listener instance always performs the same action; codes above
     * 4 all mean export.
     */
    public final int action;
    public final VideoCropActivity activity;

    public VideoCropClickListener(VideoCropActivity videoCropActivity, int i) {
        action = i;
        activity = videoCropActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.seekAndPlay();
                return;
            case 1:
                activity.rotateBy(-90);
                return;
            case 2:
                activity.rotateBy(180);
                return;
            case 3:
                activity.rotateBy(90);
                return;
            case 4:
                // Result code 0 equals Activity.RESULT_CANCELED, so the calling screen sees the
                // crop as cancelled.
                activity.setResult(0);
                activity.finish();
                return;
            default:
                VideoCropActivity activity = this.activity;
                activity.showLoading(activity.getString(R.string.common_data_process));
                // Millisecond timestamps keep successive exports from overwriting each other; the
                // GIF branch reads the clock again, so its stamp may differ from the mp4 one.
                String outputFileName = "video_" + System.currentTimeMillis() + ".mp4";
                if (activity.isGif) {
                    outputFileName = "gif_" + System.currentTimeMillis() + ".gif";
                }
                File croppedFile = new File(new File(activity.getCacheDir(), "optimized_video_crop"), outputFileName);
                // Creates the cache subfolder on first use; later exports find it already present
                // and skip mkdirs.
                if (!croppedFile.getParentFile().exists()) {
                    croppedFile.getParentFile().mkdirs();
                }
                String strCroppedFile = croppedFile.getAbsolutePath();
                
                // Builds one log line with the output path and the start and end times;
                // appendAndLog adds the end time and emits the line.
                StringBuilder builder =  new StringBuilder("\u88c1\u526a\u89c6\u9891\u5b58\u50a8\u8def\u5f84\uff1a");
                builder.append(strCroppedFile);
                builder.append("  \u88c1\u526a\u89c6\u9891\u8d77\u59cb\u65f6\u95f4\uff1a");
                builder.append(activity.startTimeMs);
                builder.append("  \u88c1\u526a\u89c6\u9891\u7ed3\u675f\u65f6\u95f4\uff1a");
                AppHelpers.appendAndLog(activity.endTimeMs, builder);
                // GIF export uses no crop window: only the source Uri, output path and time range
                // go to convertToGif.
                if (activity.isGif) {
                    FFmpegVideoFrameExtractor.convertToGif(activity, activity.videoUri, strCroppedFile, activity.startTimeMs, activity.endTimeMs, new GifCropCallback2(activity));
                    return;
                }
                // A prepared cropVideoUri takes precedence; the original videoUri is the input
                // only when none was set.
                Uri cropVideoUri = activity.cropVideoUri;
                if (cropVideoUri == null) {
                    cropVideoUri = activity.videoUri;
                }
                Uri croppedVideoUri = cropVideoUri;
                // Stays null when the views or source sizes are missing, and is then passed to
                // SquareCropTask as null.
                BleAckWindow selectionRect = null;
                // pendingState and retryCount serve here as the source video width and height;
                // both must be positive and both views present before any mapping is tried.
                if (activity.fillVideoView != null && activity.circleCropOverlay != null && activity.pendingState > 0 && activity.retryCount > 0) {
                    int displayW = activity.fillVideoView.getWidth();
                    int displayH = activity.fillVideoView.getHeight();
                    int maskW = activity.circleCropOverlay.getWidth();
                    int maskH = activity.circleCropOverlay.getHeight();
                    int videoW = activity.pendingState;
                    int videoH = activity.retryCount;
                    float displayX = activity.fillVideoView.getLeft();
                    float displayY = activity.fillVideoView.getTop();
                    if (videoW <= 1 || videoH <= 1 || (float) displayW <= 0.0f || (float) displayH <= 0.0f || (float) maskW <= 0.0f || (float) maskH <= 0.0f) {
                        // Degenerate sizes fall back to the largest centred square, each side
                        // floored at 2. For example, a 1x1 source gives side min(2,2)=2 and
                        // offsets (2-2)/2=0 before makeEven.
                        int fallbackSize = PermissionChecker.makeEven(Math.min(Math.max(2, videoW), Math.max(2, videoH)));
                        int startX = PermissionChecker.makeEven((Math.max(2, videoW) - fallbackSize) / 2);
                        int startY = PermissionChecker.makeEven((Math.max(2, videoH) - fallbackSize) / 2);
                        selectionRect = new BleAckWindow(startX, startY, fallbackSize, fallbackSize);
                    } else {
                        int maskSize = Math.min(maskW, maskH);
                        // The overlay's shorter side is taken as the circle's diameter on screen.
                        // Scaling it by source/display on each axis and keeping the smaller result
                        // gives the side in source pixels, capped at the source's shorter side and
                        // at least 2. Example: a 1080x1920 overlay over a 1080x1920 view of a
                        // 720x1280 video gives min(1080/1080*720, 1080/1920*1280)=720.
                        int selectionSize = Math.max(2, Math.min(PermissionChecker.makeEven(Math.round(Math.min(((float) maskSize / (float) displayW) * videoW, ((float) maskSize / (float) displayH) * videoH))), PermissionChecker.makeEven(Math.min(videoW, videoH))));
                        // Treats the overlay and the view's left/top as one coordinate frame: the
                        // square's centred corner is shifted by the view's offset, then scaled to
                        // source pixels. Continuing the example,
                        // y=((1920-1080)/2-0)/1920*1280=280, while x=0.
                        int desiredX = PermissionChecker.makeEven(Math.round((((maskW - maskSize) / 2.0f) - displayX) / (float) displayW * videoW));
                        int desiredY = PermissionChecker.makeEven(Math.round((((maskH - maskSize) / 2.0f) - displayY) / (float) displayH * videoH));
                        // Clamps the corner so the square stays inside the source, 0 <= x <=
                        // videoW-side. A 720-wide source with side 720 allows only x=0.
                        int safeX = Math.max(0, Math.min(Math.max(0, videoW - selectionSize), desiredX));
                        int safeY = Math.max(0, Math.min(Math.max(0, videoH - selectionSize), desiredY));
                        selectionRect = new BleAckWindow(safeX, safeY, selectionSize, selectionSize);
                    }
                    KLog.log("\u9884\u89c8\u88c1\u526a\u6362\u7b97\uff1asource=" + activity.pendingState + "x" + activity.retryCount + ", displayed=" + displayW + "x" + displayH + "@(" + activity.fillVideoView.getLeft() + "," + activity.fillVideoView.getTop() + "), overlay=" + maskW + "x" + maskH + ", crop=" + selectionRect);
                } else {
                    KLog.e("\u9884\u89c8\u88c1\u526a\u533a\u57df\u7f3a\u5c11\u5c3a\u5bf8\uff0c\u56de\u9000\u5230\u89c6\u9891\u4e2d\u5fc3\u88c1\u526a");
                }
                KLog.log("\u89c6\u9891\u88c1\u526a\u8f93\u5165Uri\uff1a" + croppedVideoUri);
                KLog.log("\u6309\u9884\u89c8\u5706\u5708\u8ba1\u7b97\u7684\u89c6\u9891\u88c1\u526a\u533a\u57df\uff1a" + selectionRect);
                // The window (possibly null), input Uri, output path and time range go to
                // SquareCropTask through MessageCallback. The method returns with the loading
                // message still showing, and the callback receives the outcome.
                MessageCallback.getInstance().submit(new SquareCropTask(activity, croppedVideoUri, new VideoCropResultCallback(activity), selectionRect, strCroppedFile, activity.startTimeMs, activity.endTimeMs));
                return;
        }
    }
}
