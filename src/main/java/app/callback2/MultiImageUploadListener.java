/*
 * Receives HttpUploader events for one cached image file of MultiImageCarouselActivity. Success
 * and failure both pass the file to deleteCachedFile with a result-specific message, hide loading
 * and reset the upload state. Success also closes the socket streams. Progress counts are handed
 * to a runnable posted to the UI thread.
 */
package app.callback2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.network.http.HttpUploader;
import com.guangshen.beambox.R;

import java.io.File;

/**
 * 图片上传进度回调包装类（实现 HttpUploader.UploadListener 接口）
 */
public final class MultiImageUploadListener implements HttpUploader.UploadListener {

    public final MultiImageCarouselActivity activity; // 直接引用宿主Activity
    public final File file;

    public MultiImageUploadListener(MultiImageCarouselActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onSuccess(String response) {
        androidx.recyclerview.widget.AppHelpers.logText("上传成功！响应: ", response);
        // The same helper is called on success and on failure, with a different message string for
        // each outcome.
        MultiImageCarouselActivity.deleteCachedFile(activity, file, activity.getString(R.string.toaster_tips_29));
        // 上传成功后关闭Socket流
        SocketConnectionManager.getInstance().closeStreams();
        activity.hideLoading();
        activity.resetUploadState();
    }

    @Override
    public void onFailure(String error) {
        androidx.recyclerview.widget.AppHelpers.logText("上传失败: ", error);
        activity.hideLoading();
        MultiImageCarouselActivity.deleteCachedFile(activity, file, activity.getString(R.string.toaster_tips_28));
        activity.resetUploadState();
    }

    @Override
    public void onProgress(long uploaded, long total) {
        // Progress callbacks are not assumed to arrive on the UI thread, so the uploaded and total
        // byte counts are posted there instead of touching views here.
        Runnable updateTask = new androidx.camera.video.internal.encoder.b_2(this, uploaded, total, 2);
        activity.runOnUiThread(updateTask); // 用外部类的runOnUiThread
    }
}
