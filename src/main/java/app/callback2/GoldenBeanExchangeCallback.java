/*
 * Handles the Retrofit reply to a golden-bean exchange from PollyWorkActivity. On HTTP success
 * with a body whose code is 200, it shows the message, reloads sign info and updates the exchange
 * button. Any other body code only shows its message.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.network.model.GoldenBeanExchangeResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GoldenBeanExchangeCallback implements Callback<GoldenBeanExchangeResponse> {
    public final PollyWorkActivity activity;

    public GoldenBeanExchangeCallback(PollyWorkActivity pollyWorkActivity) {
        this.activity = pollyWorkActivity;
    }

    @Override
    public final void onFailure(Call<GoldenBeanExchangeResponse> call, Throwable th) {
    }

    @Override
    public final void onResponse(Call<GoldenBeanExchangeResponse> call, Response<GoldenBeanExchangeResponse> response) {
        // An HTTP error or an empty body ends here with no message for the user.
        if (response.isSuccessful() && response.body() != null) {
            GoldenBeanExchangeResponse body = response.body();
            if (body.getCode().intValue() == 200) {
                KLog.d("兑换金豆响应：" + new Gson().toJson(body));
                Toaster.show(body.getMsg());
                PollyWorkActivity pollyWorkActivity = this.activity;
                pollyWorkActivity.loadSignInfo();
                try {
                    // Missing data or status throws here and is caught below, which leaves the
                    // button unchanged; status "signed" disables it and any other value enables
                    // it.
                    boolean equals = body.getData().getStatus().equals("signed");
                    pollyWorkActivity.exchangeButton.setEnabled(!equals);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.e("异常：" + e);
                    return;
                }
            }
            Toaster.show(body.getMsg());
        }
    }
}
