/*
 * Receives the outcome of a GIF crop. A failure is logged and shown as a toast. A success returns
 * the output path and rotation to the caller, with cropped_type 3, and closes the crop screen.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.VideoCropActivity;
import com.example.nn20.utils.FFmpegVideoFrameExtractor;
import com.hjq.toast.Toaster;

public final class GifCropCallback2 implements FFmpegVideoFrameExtractor.VideoCropCallback{
    public final VideoCropActivity activity;

    public GifCropCallback2(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        AppHelpers.logText("裁剪GIF失败：", error);
        // Toasts and activity results are posted to the UI thread, so both callbacks work
        // whichever thread the extractor reports from.
        activity.runOnUiThread(()->{
            Toaster.show("gif裁剪出错");
        });
    }

    @Override
    public void onSuccess(String outputPath) {
        AppHelpers.logText("裁剪GIF成功：", outputPath);

        activity.runOnUiThread(()->{
        Intent resultIntent = new Intent();
        // 3 marks the result as a GIF; the video callback uses 1.
        resultIntent.putExtra("cropped_type", 3);
            resultIntent.putExtra("crop_gif_path", outputPath);
            resultIntent.putExtra("crop_gif_rotateDegree", activity.rotationDegrees);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        });
    }
}
