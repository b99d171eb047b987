/*
 * Runs one navigation or update step on MainActivity, chosen by the action code fixed at
 * construction. The tab cases switch in a new fragment and then mark the matching bottom-nav
 * index. The update case sends a version request and hands the reply to UpdateCheckCallback, and
 * it uses the activity's pendingRefresh flag to keep a second check from starting. Any code
 * outside 0 to 4 opens AiCreateActivity.
 */
package app.callback2;

import android.content.Intent;

import app.collect.DiscoverFragment;
import app.collect.MineFragment;
import app.collect.WallSelectFragment;

import com.example.nn20.activity.AiCreateActivity;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AppUpdateRequest;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

/**
 * MainActivity 中按 action 执行的操作。
 *
 * action 映射:
 *   0 -> 切换到 MineFragment (index = 4)
 *   1 -> 切换到 DiscoverFragment (index = 1)
 *   2 -> 切换到 WallSelectFragment (index = 2)
 *   3 -> 检查应用更新
 *   4 -> 显示设备页 (index = 0)
 *   其他 -> 打开 AiCreateActivity
 */
public class MainActionRunnable implements Runnable {

    public final MainActivity activity;
    public final int action;

    public MainActionRunnable(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                activity.switchFragment(new MineFragment());
                activity.updateNavSelection(4);
                break;
            }
            case 1: {
                activity.switchFragment(new DiscoverFragment());
                activity.updateNavSelection(1);
                break;
            }
            case 2: {
                activity.switchFragment(new WallSelectFragment());
                activity.updateNavSelection(2);
                break;
            }
            case 3: {
                // 检查应用更新
                if (activity.pendingRefresh) {
                    KLog.info("正在检查更新，跳过本次请求");
                    return;
                }

                String token = MMKVUtils.getString("httpToken", "");
                // The version name gets a v prefix, so 1.2.3 becomes v1.2.3, and it is sent with
                // the platform android. The token falls back to an empty string when none is
                // stored.
                String versionName = "v" + AppBaseUtils.getVersionName(activity);
                KLog.info("当前版本：" + versionName);
                // 调用版本查询接口
                AppUpdateRequest appUpdateRequest = new AppUpdateRequest(versionName, "android");
                activity.pendingRefresh = true;
                activity.showUpdateProgress();
                // The Call is stored on the activity, so it stays reachable there; enqueue runs it
                // asynchronously and delivers the result to the callback.
                activity.request = NetworkManager.getApiService().checkAppUpdate(token, appUpdateRequest);
                activity.request.enqueue(new UpdateCheckCallback(activity));
                break;
            }
            case 4: {
                // The device screen is shown by the activity itself instead of by switching in a
                // fragment, and it pairs with nav index 0.
                activity.showDeviceScreen();
                activity.updateNavSelection(0);
                break;
            }
            default: {
                Intent intent = new Intent(activity.getActivity(), AiCreateActivity.class);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
