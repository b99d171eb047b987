/*
 * One click listener class serves three buttons of the camera stream screen and picks its action
 * by the index fixed at construction. Index 0 opens an image viewer chooser. Index 1 either starts
 * a socket connection through a background runnable, or, when a socket already exists, marks the
 * camera closed, queues a background task and schedules a follow-up runnable five seconds later
 * behind a loading dialog. Any other index clears the streaming flag and hands a runnable to the
 * activity's send executor. All shared state lives in public fields of the activity.
 */
package app.callback2;

import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.CameraStreamActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.wifitransfer.manager.SocketConnectionManager;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * 视频流主界面点击回调 Lambda class。
 */
public final class CameraStreamClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; every value other than 0 and 1 takes the default branch.
     */
    public final int index;
    public final CameraStreamActivity activity;

    public CameraStreamClickListener(CameraStreamActivity activity, int caseID) {
        this.index = caseID;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0 -> {
                int i = CameraStreamActivity.INIT_FLAG;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // With a known last photo, the viewer gets that URI plus a read grant so the
                    // receiving app can open it; otherwise only the image MIME type is set, so the
                    // chooser lists image apps without a specific file.
                    if (activity.lastPhotoUri != null) {
                        intent.setDataAndType(activity.lastPhotoUri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setType("image/*");
                    }

                    activity.startActivity(Intent.createChooser(intent, "查看照片"));
                } catch (Exception ignored) {
                    Toaster.show(activity.getString(R.string.screen_string_17));
                }
            }
            case 1 -> {
                int j = CameraStreamActivity.INIT_FLAG;
                KLog.error("当前连接对象：" + SocketConnectionManager.socket);
                KLog.error("当前连接状态：" + SocketConnectionManager.getInstance().connected);

                // The branch is chosen by the connection manager's static socket field. Streams
                // are closed before a fresh connection attempt runs on the callback executor.
                if (SocketConnectionManager.socket == null) {
                    if (SocketConnectionManager.getInstance().connected && SocketConnectionManager.socket != null)
                        activity.restartSocketReader();
                    else {
                        KLog.error("开始socket连接");
                        SocketConnectionManager.getInstance().closeStreams();
                        MessageCallback.getInstance().execute(new CameraStreamRunnable(activity, 6));
                    }
                } else {
                    activity.cameraOpened = false;
                    MessageCallback.getInstance().execute(new androidx.camera.core.processing.BackgroundTaskRunner(13));
                    activity.showLoadingDialog(activity.getString(R.string.common_loading_3));
                    // The follow-up runnable with index 3 runs 5000 ms later, after the loading
                    // dialog is shown and the background task is queued.
                    activity.postDelayed(new CameraStreamRunnable(activity, 3), 5000);
                }
            }
            default -> {
                int k = CameraStreamActivity.INIT_FLAG;
                // Streaming is cleared before the runnable is queued, so the flag is already false
                // when the send executor picks it up.
                activity.streaming = false;
                activity.sendExecutor.execute(new CameraStreamRunnable(activity, 8));
            }
        }
    }
}
