package app.callback2;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.example.nn20.utils.KLog;

/**
 * Receives the outcome of a video crop. A failure is logged and the loading indicator is hidden. A
 * success returns the output path, the rotation and the chosen start and end times to the caller,
 * with cropped_type 1, and closes the crop screen. Unlike the GIF callback, neither method posts
 * to the UI thread.
 */
public final class VideoCropResultCallback implements FFmpegVideoFrameExtractor.VideoCropCallback {
    public final VideoCropActivity activity;

    public VideoCropResultCallback(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        AppHelpers.logText("裁剪视频失败：", error);
        // On failure the screen stays open, so the user can try the crop again.
        activity.hideLoading();

    }

    @Override
    public void onSuccess(String outputPath) {
        KLog.log("裁剪视频成功：" + outputPath);

        Intent resultIntent = new Intent();
        // 1 marks the result as a video; the GIF callback uses 3.
        resultIntent.putExtra("cropped_type", 1);
        resultIntent.putExtra("crop_video_path", outputPath);
        resultIntent.putExtra("crop_video_rotateDegree", activity.rotationDegrees);
        // 添加开始和结束时间信息
        resultIntent.putExtra("frame_start_time_ms", activity.startTimeMs);
        resultIntent.putExtra("frame_end_time_ms", activity.endTimeMs);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();

    }
}
