/*
 * Handles the update-check reply for AboutActivity: it clears the activity's isCheckingUpdate flag
 * on every outcome, compares the server's current and latest versions, stores the result under
 * keyIsLatestVersion, and then either posts a UI task or starts the APK download through
 * MessageCallback. The activity's isUpdateAvailable flag guards against a second download: it is
 * set here before the download task is dispatched and cleared by DownloadListenerAdapter on
 * success or failure.
 */
package app.callback2;

import com.example.nn20.activity.AboutActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.network.model.AppUpdateResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.example.nn20.utils.VersionUtils;
import com.google.gson.Gson;

import app.callback.ActivityRunnable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本更新回调类
 * 功能描述: 处理版本更新检查的回调结果，包括版本比较、状态更新等
 */
public final class AppUpdateCallback implements Callback<AppUpdateResponse> {
    /** AboutActivity实例，用于更新UI和状态 */
    public final AboutActivity activity;

    /**
     * 构造方法
     * @param activity AboutActivity实例
     */
    public AppUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        AboutActivity activity = this.activity;
        // This is cleared before anything else, so a new check can start whatever this reply
        // holds, including a non-2xx status or an empty body, which otherwise do nothing further.
        activity.isCheckingUpdate = false; // 重置标志
        if (response.isSuccessful() && response.body() != null) {
            AppUpdateResponse appUpdateResponse = (AppUpdateResponse) response.body();
            KLog.info("获取数据响应：" + new Gson().toJson(appUpdateResponse));
            // Only a body code of 200 is read as version data; any other code, for example 500,
            // hands the whole response to ActivityRunnable type 15 on the UI thread.
            if (appUpdateResponse.getCode().intValue() == 200) {
                AppUpdateResponse.DataDTO dataDTO = appUpdateResponse.getData();
                KLog.info("数据大小：" + dataDTO);
                KLog.info("当前版本：" + dataDTO.getCurrentVersion());
                KLog.info("最新版本：" + dataDTO.getLatestVersion());
                if (!VersionUtils.isVersionNewer(dataDTO.getCurrentVersion(), dataDTO.getLatestVersion())) {
                    MMKVUtils.putBoolean("keyIsLatestVersion", false);
                    KLog.info("已是最新版本");
                    activity.runOnUiThread(new AboutActionRunnable(this, 1));
                } else {
                    KLog.info("发现新版本");
                    MMKVUtils.putBoolean("keyIsLatestVersion", true);
                    if (activity.isUpdateAvailable) {
                        KLog.info("已在下载中，跳过本次请求");
                        activity.runOnUiThread(new AboutActionRunnable(this, 0));
                    } else {
                        // The flag is set before the download task is dispatched, so a reply that
                        // arrives mid-download takes the branch above and only posts UI task type
                        // 0.
                        activity.isUpdateAvailable = true;
                        MessageCallback.getInstance().execute(new ActivityRunnable(this, dataDTO.getApkInfo().getApkUrl(), 14));
                    }
                }
            } else {
                activity.runOnUiThread(new ActivityRunnable(this, appUpdateResponse, 15));
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        AboutActivity activity = this.activity;
        activity.isCheckingUpdate = false; // 重置标志
        activity.runOnUiThread(new ActivityRunnable(this, th, 13));
    }
}
