/*
 * Reports the outcome of an update download started for UpdateCheckCallback to its MainActivity.
 * Start and progress are only logged. Success and failure both clear the activity's isActive flag
 * and post an ActivityRunnable to the UI thread, with code 29 and the file or code 28 and the
 * error text.
 */
package app.callback2;

import com.example.nn20.activity.MainActivity;
import com.example.nn20.utils.FileDownloadUtils;
import com.example.nn20.utils.KLog;

import java.io.File;

import app.callback.ActivityRunnable;

public final class MainDownloadListener implements FileDownloadUtils.OnDownloadListener {
    public final UpdateCheckCallback owner;

    public MainDownloadListener(UpdateCheckCallback updateCheckCallback) {
        this.owner = updateCheckCallback;
    }

    @Override
    public final void onFailure(String str) {
        KLog.e("下载失败：" + str);
        MainActivity mainActivity = this.owner.activity;
        // Cleared before posting, so the flag is already false when the UI step runs.
        mainActivity.isActive = false;
        mainActivity.runOnUiThread(new ActivityRunnable(this, str, 28));
    }

    @Override
    public final void onProgress(int i) {
        KLog.d("下载进度：" + i + "%");
    }

    @Override
    public final void onStart() {
        KLog.d("开始下载");
    }

    @Override
    public final void onSuccess(File file) {
        KLog.d("下载成功：" + file.getAbsolutePath());
        MainActivity mainActivity = this.owner.activity;
        mainActivity.isActive = false;
        mainActivity.runOnUiThread(new ActivityRunnable(this, file, 29));
    }
}
