/*
 * Retrofit callback for the app update check run from MainActivity. With a 200 body it compares
 * the current and latest versions and stores under keyIsLatestVersion whether a newer one exists.
 * It then either queues the APK download on the MessageCallback executor or, if isActive shows one
 * is already running, posts a UI task and clears pendingRefresh. Failures and non-200 codes are
 * posted to the UI thread as ActivityRunnable tasks.
 */
package app.callback2;

import app.callback.ActivityRunnable;
import com.example.nn20.activity.MainActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.network.model.AppUpdateResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.VersionUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UpdateCheckCallback implements Callback {
    public final MainActivity activity;

    public UpdateCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // The throwable is handed to the UI-thread task, since this callback itself touches no
        // views.
        activity.runOnUiThread(
            new ActivityRunnable(this, th, 27)
        );
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // An unsuccessful HTTP response or an empty body falls through with no log and no UI task.
        if (response.isSuccessful() && response.body() != null) {
            AppUpdateResponse appUpdateResponse = (AppUpdateResponse) response.body();
            KLog.info("获取数据响应：" + new Gson().toJson(appUpdateResponse));
            if (appUpdateResponse.getCode() == 200) {
                AppUpdateResponse.DataDTO data = appUpdateResponse.getData();
                KLog.info("数据大小：" + data);
                KLog.info("当前版本：" + data.getCurrentVersion());
                KLog.info("最新版本：" + data.getLatestVersion());
                if (VersionUtils.isVersionNewer(data.getCurrentVersion(), data.getLatestVersion())) {
                    KLog.info("发现新版本");
                    MMKVUtils.putBoolean("keyIsLatestVersion", true);
                    // isActive works as a busy flag and is set to true before the download task is
                    // queued, so a response arriving while the download is pending takes this skip
                    // branch.
                    if (activity.isActive) {
                        KLog.info("已在下载中，跳过本次请求");
                        activity.runOnUiThread(new MainActivityRunnable(this, 0));
                        activity.pendingRefresh = false;
                    } else {
                        activity.isActive = true;
                        final String updateUrl = data.getApkInfo().getApkUrl();
                        MessageCallback.getInstance().execute(new ActivityRunnable(this, updateUrl, 25));
                    }
                } else {
                    MMKVUtils.putBoolean("keyIsLatestVersion", false);
                    KLog.info("已是最新版本");
                    activity.runOnUiThread(new MainActivityRunnable(this, 1));
                }
            } else {
                activity.runOnUiThread(
                    new ActivityRunnable(this, appUpdateResponse, 26)
                );
            }
        }
    }
}
