/*
 * Shows the user's golden-bean count from a Retrofit response in PollyShopActivity's jindouCount
 * text view. A 200 code with data prints the quantity, and a 200 code without data prints 0. A
 * failed call, an unsuccessful HTTP status or any other code leaves the text as it was.
 */
package app.callback2;

import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.network.model.GoldenBeanResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// PollyShopActivity 获取用户金豆数量 Retrofit Callback
public final class GoldenBeanCallback implements Callback {
    public final PollyShopActivity activity;

    public GoldenBeanCallback(PollyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            GoldenBeanResponse res = (GoldenBeanResponse) response.body();
            KLog.info("获取用户金豆数量响应：" + new Gson().toJson(res));

            if (res.getCode().intValue() == 200) {
                GoldenBeanResponse.DataDTO resData = res.getData();
                // A null data object is shown as 0 beans instead of being reported as an error.
                if (resData != null) {
                    // 显示金豆数量
                    activity.jindouCount.setText(resData.getGoldenBeanQuantity().toString());
                    KLog.info("用户金豆数量：" + resData.getGoldenBeanQuantity());
                } else {
                    KLog.info("没用户金豆数量数据");
                    // 显示默认值
                    activity.jindouCount.setText("0");
                }
            }
        }
    }
}
