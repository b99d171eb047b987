/*
 * Retrofit callback that fills PollyLogActivity with today's counts for feeding, shaking,
 * sunbathing and touching, and hands the diary entries to its log adapter. Network failures are
 * logged and toasted.
 */
package app.callback2;

import com.example.nn20.activity.PollyLogActivity;
import com.example.nn20.network.model.TodayDiaryResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PollyLogCallback implements Callback {
    public final PollyLogActivity activity;

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        KLog.log(5, "网络连接失败", th);
        Toaster.show(this.activity.getString(R.string.common_net_connect_fail));
    }

    public PollyLogCallback(PollyLogActivity pollyLogActivity) {
        this.activity = pollyLogActivity;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            final TodayDiaryResponse response2 = (TodayDiaryResponse) response.body();
            KLog.info("获取数据响应: " + response2);
            // Body codes 200 and 0 both count as success; any other code shows the server message.
            if (response2.getCode().intValue() == 200 || response2.getCode().intValue() == 0) {
                // A null counter makes toString throw; the catch logs it and returns, so counters
                // set before it stay updated and the diary list is left as it was.
                try {
                    final TodayDiaryResponse.DataDTO data = response2.getData();
                    // Null data leaves the screen unchanged and shows no toast.
                    if (data != null) {
                        this.activity.eatCount.setText(data.getFeedToday().toString());
                        this.activity.medicineCount.setText(data.getShakeToday().toString());
                        this.activity.sunlightCount.setText(data.getSunbathingToday().toString());
                        this.activity.playCount.setText(data.getTouchedToday().toString());
                        this.activity.logAdapter.setData(data.getTodayDiarys());
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.error("解析数据失败：" + e);
                    return;
                }
            }
            Toaster.show(response2.getMsg());
            return;
        }
        KLog.error("获取数据失败：");
        // An HTTP failure or an empty body toasts the tip with the status code appended, for
        // example the tip followed by " 500".
        Toaster.show(this.activity.getString(R.string.common_request_failed_tips) + " " + response.code());
    }
}
