/*
 * Handles the golden bean query for the work screen. On a successful response with code 200 it
 * shows the bean count. It also enables the exchange button only when the returned status is not
 * "signed". Network failures show the throwable as a toast, while an HTTP error or any non-200
 * code changes nothing on screen.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.network.model.GoldenBeanResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GoldenBeanCallback2 implements Callback{
    public final PollyWorkActivity activity;

    public GoldenBeanCallback2(PollyWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());

    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status or an empty body is ignored silently.
        if (response.isSuccessful() && response.body() != null) {

            GoldenBeanResponse response1 = (GoldenBeanResponse) response.body();
            KLog.log("获取用户金豆数量响应："+new Gson().toJson(response1));

            // Code 200 in the body marks business success; other codes leave the views as they
            // were.
            if(response1.getCode()==200){
                GoldenBeanResponse.DataDTO data = response1.getData();
                if(data!=null){
                    try {
                        KLog.log("用户金豆数量："+data.getGoldenBeanQuantity());
                        activity.jindouCountText.setText(data.getGoldenBeanQuantity().toString());//金豆数量
                        String status = data.getStatus();
                        //获取签到状态，根据是否签到，设置按钮是否可点击
                        boolean flag = status.equals("signed");
                        activity.exchangeButton.setEnabled(!flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    KLog.log("没用户金豆数量数据");
                    // With no data the count is shown as zero and the button keeps its current
                    // state.
                    activity.jindouCountText.setText("0");
                }

            }

        }
    }
}
