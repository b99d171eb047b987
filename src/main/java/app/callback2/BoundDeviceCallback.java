/*
 * Handles the Retrofit reply to the bound-device query for the home screen. When the body is
 * present and has code 200 with at least one device, the first device's online flag shows or hides
 * the activity's status layout. The Wi-Fi name of the device whose pet id matches the selected pet
 * is stored, and a bound flag is saved in MMKV. An empty list clears that flag and opens the
 * device-connect screen. Other codes and HTTP failures only show a toast.
 */
package app.callback2;

import android.view.View;

import androidx.recyclerview.widget.AppHelpers;

import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.network.model.QueryBndPetDeviceResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查询绑定设备结果回调
 */
public final class BoundDeviceCallback implements Callback<QueryBndPetDeviceResponse> {
    /**
     * Activity whose status layout, selected pet id and strings this reply updates.
     */
    public final PollyHomeActivity activity;

    public BoundDeviceCallback(PollyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<QueryBndPetDeviceResponse> call, Throwable t) {
        // Network or conversion failure: the throwable's text goes straight into a toast and no
        // state changes.
        Toaster.show(t.toString());
    }

    @Override
    public void onResponse(Call<QueryBndPetDeviceResponse> call, Response<QueryBndPetDeviceResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            QueryBndPetDeviceResponse queryBindPetDeivce = response.body();
            KLog.info("获取绑定设备据响应：" + new Gson().toJson(queryBindPetDeivce));
            if (queryBindPetDeivce.getCode() == 200) {
                List<QueryBndPetDeviceResponse.DataDTO> data = queryBindPetDeivce.getData();
                if (data != null && data.size() > 0) {
                    QueryBndPetDeviceResponse.DataDTO dataDTO1 = data.get(0);
                    // Only the first device decides visibility. For example, if the first of two
                    // devices is offline, the status layout is shown even when the second is
                    // online.
                    boolean online = dataDTO1.isOnline();
                    AppHelpers.logFlag("设备是否在线：", online);
                    if (!online) {
                        activity.statusLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.statusLayout.setVisibility(View.GONE);
                    }
                    // Every device is checked, so if several share the selected pet id, the SSID
                    // of the last match is the one stored.
                    for (int j = 0; j < data.size(); j++) {
                        String devicePetId = data.get(j).getPetId();
                        KLog.info("设备petId：" + activity.selectedPetId);
                        KLog.info("循环设备petId：" + devicePetId);
                        // selectedPetId is the receiver, so it must be non-null here; a null
                        // devicePetId just fails the match.
                        if (activity.selectedPetId.equals(devicePetId)) {
                            String ssid = data.get(j).getItem1();
                            KLog.info("当前设备配置的wifi名称：" + ssid);
                            MMKVUtils.putString("keySelectedDeviceWifiName", ssid);
                        }
                    }
                    MMKVUtils.putBoolean("keBindPetDevice", true);
                } else {
                    KLog.info("没有绑定设备数据");
                    activity.statusLayout.setVisibility(View.GONE);
                    MMKVUtils.putBoolean("keBindPetDevice", false);
                    // With no bound device, the user is sent to the connect screen, with 1 passed
                    // to its launch method.
                    PollyConectDeviceActivity.launch(activity, 1);
                }
            } else {
                Toaster.show(queryBindPetDeivce.getMsg());
            }
        } else {
            // A non-2xx status or an empty body gets a generic failure toast.
            Toaster.show(activity.getString(R.string.common_operation_fail));
        }
    }
}
