package app.callback2;

import android.app.Activity;
import android.content.Intent;

import com.example.nn20.activity.VideoCropActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class CropVideoRunnable implements Runnable {
    public final String path;
    public final int todoBeans;
    public final GifCropCallback2 target;

    public CropVideoRunnable(GifCropCallback2 target, String path, int todoBeans) {
        this.todoBeans = todoBeans;
        this.target = target;
        this.path = path;
    }

    @Override
    public final void run() {
        switch (todoBeans) {
            case 0:
                VideoCropActivity videoCropActivity = target.activity;
                videoCropActivity.hideLoading();
                Toaster.show(videoCropActivity.getString(R.string.crop_string_15) + "："+path);
                break;
            case 1:
            default:
                VideoCropActivity videoCropActivity2 = target.activity;
                videoCropActivity2.hideLoading();
                Intent result = new Intent();
                // cropped_type 2 is the value the receiving screen gets for this kind of result;
                // the path and the frame times travel alongside it.
                result.putExtra("cropped_type", 2);
                result.putExtra("crop_video_path", path);
                // 带上帧动画开始时间
                result.putExtra("frame_start_time_ms", videoCropActivity2.startTimeMs);
                // 带上帧动画结束时间
                result.putExtra("frame_end_time_ms", videoCropActivity2.endTimeMs);

                // setResult must come before finish so the caller receives these extras.
                videoCropActivity2.setResult(Activity.RESULT_OK, result);
                videoCropActivity2.finish();
                break;
        }
    }
}
