/*
 * Reports APK download events for the update flow started by AppUpdateCallback, and reaches
 * AboutActivity through that callback's activity field. Success and failure both clear
 * isUpdateAvailable, so the next update check can start a new download. Each then posts an
 * ActivityRunnable to the UI thread, carrying the downloaded file or the error text.
 */
package app.callback2;

import com.example.nn20.activity.AboutActivity;
import com.example.nn20.utils.FileDownloadUtils;
import com.example.nn20.utils.KLog;

import java.io.File;

import app.callback.ActivityRunnable;

/**
 * 下载监听适配器
 */
public final class DownloadListenerAdapter implements FileDownloadUtils.OnDownloadListener {

    /** 版本更新回调 */
    public final AppUpdateCallback onError;

    /** 构造方法，传入版本更新回调 */
    public DownloadListenerAdapter(final AppUpdateCallback onError) {
        this.onError = onError;
    }

    /** 开始下载 */
    @Override
    public void onStart() {
        KLog.info("开始下载");
    }

    /** 下载进度变化 */
    @Override
    public void onProgress(final int progress) {
        KLog.info("下载进度：" + progress + "%");
        final AboutActivity activity = onError.activity;
        // The percentage is only logged; the posted UI task is built from its type alone and
        // receives no progress value.
        activity.runOnUiThread(new androidx.camera.core.processing.BackgroundTaskRunner(12));
    }

    /** 下载成功回调 */
    @Override
    public void onSuccess(final File apkFile) {
        KLog.info("下载成功：" + apkFile.getAbsolutePath());
        final AboutActivity activity = onError.activity;
        activity.isUpdateAvailable = false;
        activity.runOnUiThread(new ActivityRunnable(this, apkFile, 16));
    }

    /** 下载失败回调 */
    @Override
    public void onFailure(final String errorMsg) {
        KLog.error("下载失败：" + errorMsg);
        final AboutActivity activity = onError.activity;
        activity.isUpdateAvailable = false;
        activity.runOnUiThread(new ActivityRunnable(this, errorMsg, 17));
    }
}
