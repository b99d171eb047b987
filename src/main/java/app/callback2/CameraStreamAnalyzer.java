/*
 * Analyzes camera frames for a live stream and handles the camera-permission result, keeping all
 * of its state on the owning activity. A frame is dropped unless streaming and Wi-Fi are both on
 * and at least 300 ms have passed since the last sent frame. Otherwise its YUV bytes are copied
 * into a shared buffer under the activity's frame lock, then encoded to JPEG and sent. About once
 * a second a frame count is turned into an FPS figure and posted to the UI thread.
 */
package app.callback2;

import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.callback.ActivityRunnable;
import com.example.nn20.activity.CameraStreamActivity;
import com.google.common.util.concurrent.ListenableFuture;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class CameraStreamAnalyzer implements ImageAnalysis.Analyzer, androidx.activity.result.ActivityResultCallback {
    public final CameraStreamActivity activity;

    public CameraStreamAnalyzer(CameraStreamActivity activity){
        this.activity = activity;
    }
    @Override
    public void analyze(ImageProxy image) {
        if(!activity.streaming || !activity.wifiConnected){
            image.close();
            return;
        }
        try {
            long currentTime = System.currentTimeMillis();
            // Output is throttled to at most about 3 frames per second: a frame 250 ms after the
            // last sent one is dropped, while one at 300 ms goes on. lastFrameAt only advances
            // when a JPEG is actually sent, so a failed encode doesn't delay the next attempt.
            if (currentTime - activity.lastFrameAt < 300) {
                image.close();
                return;
            }

            byte[] yuvBytes = activity.extractYuvFrame(image);
            if(yuvBytes == null){
                image.close();
                return;
            }
            synchronized (activity.frameLock) {
                // The buffer is reallocated only when it is missing or too small, so it can be
                // longer than the current frame. frameWidth and frameHeight, set in the same
                // locked block, describe what it holds.
                if (activity.jpegCache == null || activity.jpegCache.length < yuvBytes.length) {
                    activity.jpegCache = new byte[yuvBytes.length];
                    Log.i("CameraStreamActivity", "分配原始YUV缓冲: " + yuvBytes.length + " bytes");
                }
                System.arraycopy(yuvBytes, 0, activity.jpegCache, 0, yuvBytes.length);
                activity.frameWidth = image.getWidth();
                activity.frameHeight = image.getHeight();
            }
            Log.d("CameraStreamActivity", "原始图像尺寸: " + image.getWidth() +
                    "x" + image.getHeight() + ", 旋转: " +
                    image.getImageInfo().getRotationDegrees() + "度");
            // 转换为JPEG
            byte[] jpegData = activity.convertFrameToJpeg(image.getWidth(),image.getHeight(), yuvBytes);
            if(jpegData != null){
                activity.sendFrame(jpegData);
                activity.lastFrameAt = currentTime;
                activity.lastTimestamp += 1;
                long now = System.currentTimeMillis();
                long elapsed = now - activity.lastFpsTime;
                if (elapsed >= 1000) {
                    // lastTimestamp counts frames sent since lastFpsTime, for example 4 frames
                    // over 1250 ms gives 4 * 1000 / 1250 = 3.2 fps, after which both reset.
                    double fps = (double) activity.lastTimestamp * 1000 / elapsed;
                    activity.runOnUiThread(new FpsTextUpdater(activity, fps));
                    activity.lastTimestamp = 0;
                    activity.lastFpsTime = now;
                }
            }
        } catch (Exception e) {
            Log.e("CameraStreamActivity", "处理图像失败", e);
        }
        // Closing hands the image back to the analysis pipeline, and this line also runs after a
        // caught exception.
        image.close();
    }

    @Override
    public void onActivityResult(Object o) {
        boolean initializeCamera=(boolean)o;
        if (initializeCamera) {
            // 如果授予了相机权限，则启动相机
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(activity);
            cameraProviderFuture.addListener(new ActivityRunnable(activity, cameraProviderFuture, 19), androidx.core.content.ContextCompat.getMainExecutor(activity));
        } else {
            Toaster.show(activity.getString(R.string.screen_string_9));
            activity.finish();
        }

    }
}
