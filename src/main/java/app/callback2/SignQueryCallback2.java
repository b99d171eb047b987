/*
 * Handles the reply to the sign-in records query for PollyWorkActivity as a Retrofit callback. A
 * body with code 200 and data rebuilds the activity's signDayItems list, updates the check-in
 * button, tips and streak text, and then posts a follow-up task to the UI thread. Any other code
 * shows the server message as a toast, and network failures are only logged.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.model.SignDayItem;
import com.example.nn20.network.model.SignQueryResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignQueryCallback2 implements Callback {
    public final PollyWorkActivity activity;

    public SignQueryCallback2(PollyWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        KLog.warn("查询签到数据网络请求失败: " + t.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        ArrayList<SignDayItem> signDayItems = activity.signDayItems;
        // HTTP errors and empty bodies return silently and leave the existing list and views
        // unchanged.
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }

        SignQueryResponse responseBody = (SignQueryResponse) response.body();
        KLog.info("签到结果响应：" + new Gson().toJson(responseBody));

        if (responseBody.getCode() == 200 && responseBody.getData() != null) {
            SignQueryResponse.DataDTO data = responseBody.getData();

            // 更新签到记录
            List<SignQueryResponse.DataDTO.RecordsDTO> records = data.getRecords();

            try {
                // The list is cleared only when the new records are non-empty, so an empty record
                // list keeps the old items and views as they were.
                if (records != null && !records.isEmpty()) {
                    signDayItems.clear();
                    for (SignQueryResponse.DataDTO.RecordsDTO record : records) {
                        // Null day numbers and bean counts become 0, while status and icon URL are
                        // passed through as received.
                        int dayNumber = record.getDayNumber() != null ? record.getDayNumber() : 0;
                        int beanQuantity = record.getGoldenBeanQuantity() != null ? record.getGoldenBeanQuantity() : 0;
                        String iconUrl = record.getStatusIconUrl();
                        signDayItems.add(new SignDayItem(dayNumber, beanQuantity, record.getStatus(), iconUrl));
                    }

                    boolean todaySigned = data.getSignedToday();
                    // When the user has already signed today, the button shows the signed text,
                    // sign info is reloaded and the button is disabled; otherwise the button stays
                    // enabled.
                    if (todaySigned) {
                        activity.checkInButton.setText(activity.getString(R.string.pets_string_112));
                        activity.loadSignInfo();
                    }
                    activity.checkInButton.setEnabled(!todaySigned);

                    // 设置提示信息
                    activity.tipsText.setText(data.getTips());

                    // 设置连续签到天数
                    activity.continuousDayText.setText(data.getContinuousSignedDays() + "");

                    activity.runOnUiThread(new app.tasks.ConfigCheckTask(this, 23));
                } else {
                    KLog.e("签到记录列表为空");
                }
            } catch (Exception e) {
                // Any exception while filling the list or views is logged and not rethrown, so the
                // items and views may be left partly updated.
                e.printStackTrace();
                KLog.info("异常：" + e);
            }
        } else {
            Toaster.show(responseBody.getMsg());
            KLog.warn("获取签到数据失败: " + responseBody.getMsg());
        }
    }
}
