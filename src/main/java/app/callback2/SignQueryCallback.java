/*
 * Handles the Retrofit reply to a sign query and fills a PollyWorkActivity with it. On a
 * successful HTTP reply whose body has code 200, data and a non-empty record list, it rebuilds
 * signDayItems, sets the tips and streak texts, updates the check-in button and posts a
 * ConfigCheckTask to the UI thread. Network failures, non-200 codes and empty record lists only
 * produce log output, and they leave the activity's views as they were.
 */
package app.callback2;

import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.model.SignDayItem;
import com.example.nn20.network.model.SignQueryResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;

import java.util.ArrayList;
import java.util.List;

import app.tasks.ConfigCheckTask;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignQueryCallback implements Callback<SignQueryResponse> {
    public final PollyWorkActivity activity;

    public SignQueryCallback(PollyWorkActivity pollyWorkActivity) {
        this.activity = pollyWorkActivity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call<SignQueryResponse> call, Throwable throwable) {
        KLog.b("查询签到数据网络请求失败: " + throwable.getMessage());
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<SignQueryResponse> call, Response<SignQueryResponse> response) {
        PollyWorkActivity pollyWorkActivity = this.activity;
        ArrayList<SignDayItem> arrayList = pollyWorkActivity.signDayItems;
        // An unsuccessful HTTP status or a missing body falls through without any log.
        if (response.isSuccessful() && response.body() != null) {
            SignQueryResponse signQueryResponseBody = response.body();
            KLog.a("获取用户签到响应：" + new Gson().toJson(signQueryResponseBody));
            try {
                // getCode() is unboxed here, so a null code throws and ends in the catch below
                // rather than in the failure log.
                if (signQueryResponseBody.getCode().intValue() == 200) {
                    // A code of 200 with null data drops out of both checks and reaches the
                    // failure log, which shows the body's message.
                    if (signQueryResponseBody.getData() != null) {
                        SignQueryResponse.DataDTO data = signQueryResponseBody.getData();
                        List<SignQueryResponse.DataDTO.RecordsDTO> records = data.getRecords();
                        if (records != null && !records.isEmpty()) {
                            // The list is cleared only once new records are known to exist, so an
                            // empty reply keeps the previous days.
                            arrayList.clear();
                            for (SignQueryResponse.DataDTO.RecordsDTO recordsDTO : records) {
                                // A null day number or bean quantity becomes 0, while status and
                                // icon URL are passed on unchanged, possibly null.
                                arrayList.add(new SignDayItem(recordsDTO.getDayNumber() != null ? recordsDTO.getDayNumber().intValue() : 0, recordsDTO.getGoldenBeanQuantity() != null ? recordsDTO.getGoldenBeanQuantity().intValue() : 0, recordsDTO.getStatus(), recordsDTO.getStatusIconUrl()));
                            }
                            pollyWorkActivity.tipsText.setText(data.getTips());
                            // String concatenation turns the streak count into text; for example,
                            // 5 becomes "5".
                            pollyWorkActivity.continuousDayText.setText("" + data.getContinuousSignedDays());
                            boolean signedToday = data.getSignedToday();
                            if (signedToday) {
                                pollyWorkActivity.checkInButton.setText(pollyWorkActivity.getString(R.string.pets_string_112));
                            }
                            // XOR with true negates the flag, so the button is enabled only when
                            // the user has not signed today; signedToday true gives false.
                            pollyWorkActivity.checkInButton.setEnabled(true ^ signedToday);
                            // ConfigCheckTask with mode 22 is posted only after the list and views
                            // have been filled.
                            pollyWorkActivity.runOnUiThread(new ConfigCheckTask(this, 22));
                        } else {
                            KLog.e("签到记录列表为空");
                        }
                        // Returning here keeps both the filled case and the empty-records case out
                        // of the failure log below.
                        return;
                    }
                }
                KLog.b("获取签到数据失败: " + signQueryResponseBody.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
                KLog.a("异常：" + e);
            }
        }
    }
}
