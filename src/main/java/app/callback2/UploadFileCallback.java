/*
 * Receives HttpUploader events for SingleAddActivity, and progress values are handed to the UI
 * thread. Success logs the response, deletes the temporary file, closes SocketConnectionManager's
 * streams, saves the current image and shows a success message. Failure logs the error, shows a
 * failure message and deletes the file.
 */
package app.callback2;

import com.example.nn20.activity.SingleAddActivity;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.network.http.HttpUploader;
import com.guangshen.beambox.R;

import java.io.File;

/**
 *  SingleAddActivity 文件上传回调：成功或失败后删除临时文件并提示结果，
 *  进度在主线程中处理。
 */
 public final class UploadFileCallback implements HttpUploader.UploadListener {
    public final SingleAddActivity activity;
    public final File file;

    public UploadFileCallback(SingleAddActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onProgress(long bytesWritten, long totalBytes) {
        // The runnable is built with this callback, both byte counts and the number 3, and
        // runOnUiThread runs it on the main thread.
        activity.runOnUiThread(new androidx.camera.video.internal.encoder.b_2(this, bytesWritten, totalBytes, 3));
    }

    @Override
    public void onSuccess(String response) {
        androidx.recyclerview.widget.AppHelpers.logText("上传成功！响应: ", response);
        // 删除临时文件
        file.delete();
        // 关闭连接
        SocketConnectionManager.getInstance().closeStreams();
        // 保存当前编辑的图
        SingleAddActivity.saveCurrentImage(activity);
        String message = activity.getString(R.string.toaster_tips_29);
        // The message text is resolved before posting; only showMessage itself runs on the main
        // thread.
        activity.runOnUiThread(() -> activity.showMessage(message));
        // 删除临时文件
        file.delete();
    }

    @Override
    public void onFailure(String error) {
        androidx.recyclerview.widget.AppHelpers.logText("上传失败: ", error);
        String message = activity.getString(R.string.toaster_tips_28);
        activity.runOnUiThread(() -> activity.showMessage(message));
        // 删除临时文件
        file.delete();
    }
}
