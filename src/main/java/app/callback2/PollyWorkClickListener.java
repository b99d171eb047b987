/*
 * Sign-in, reward-claim and step-exchange requests are sent asynchronously through
 * NetworkManager's API service, carrying the activity's httpToken. Each reply is handled by a
 * separate callback that holds the activity, so this listener only builds and enqueues requests.
 * The selected pet ID is read from MMKV on every click and defaults to "1" when none is stored.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.custom.CustomJinDouTips;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CurrentSignRequest;
import com.example.nn20.network.model.DailyTasksRewardsRequest;
import com.example.nn20.network.model.GoldenBeanExchangeRequest;
import com.example.nn20.utils.MMKVUtils;
import com.lxj.xpopup.XPopup;

/**
 * Case 0 closes the screen, 1 signs in for today, 2 claims the daily reward, and any other value
 * exchanges steps.
 */
public final class PollyWorkClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; chooses which action a click performs.
     */
    public final int todoBeans;
    public final PollyWorkActivity activity;

    public PollyWorkClickListener(PollyWorkActivity activity, int todoBeans) {
        this.todoBeans = todoBeans;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (todoBeans) {
            case 0:
                activity.finish();
                break;
            case 1:
                String devicePetId = MMKVUtils.getString("keySelectedDevicePetId", "1");
                //签到
                CurrentSignRequest commonRequest2 = new CurrentSignRequest(devicePetId);
                NetworkManager.getApiService()
                        .signIn(activity.httpToken, commonRequest2)
                        .enqueue(new SignQueryCallback2(activity));
                break;
            case 2:
                // extraData supplies the date sent with the reward claim, and "entrust" is passed
                // as the fixed third argument. SessionHelper with selector 21 handles the reply.
                String monthSignDate = activity.extraData;
                String devicePetId1 = MMKVUtils.getString("keySelectedDevicePetId", "1");
                DailyTasksRewardsRequest commonRequest7 = new DailyTasksRewardsRequest(monthSignDate, devicePetId1, "entrust");
                NetworkManager.getApiService()
                        .getDailyTasksRewards(activity.httpToken, commonRequest7)
                        .enqueue(new SessionHelper(activity, 21));
                break;
            default:
                // The threshold is 3000 steps. A count of 2999 shows the tip popup and sends
                // nothing. A count of 3000 or more sends the whole count as a string; for example,
                // 4520 goes out as "4520". The tip cannot be closed by back or outside taps, and
                // isDestroyOnDismiss discards it after dismissal, so each such click builds a new
                // one.
                long currentSteps = activity.stepCount;
                // 判断是否需要显示提示弹窗
                if (currentSteps < 3000) {
                    // 显示步数不足提示
                    new XPopup.Builder(activity)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .isDestroyOnDismiss(true)
                            // 提示内容
                            .asCustom(new CustomJinDouTips(activity))
                            .show();
                } else {
                    // 步数充足，调用接口兑换
                    // 步数转String（接口入参为String）
                    String stepCount = String.valueOf(currentSteps);

                    // 构建请求参数
                    GoldenBeanExchangeRequest request = new GoldenBeanExchangeRequest(stepCount);

                    // 调用接口
                    NetworkManager.getApiService()
                            .goldenBeanExchange(activity.httpToken, request)
                            .enqueue(new GoldenBeanExchangeCallback(activity));
                }
                break;
        }
    }
}
