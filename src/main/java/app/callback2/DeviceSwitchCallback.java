/*
 * Drives the confirm-to-switch-device dialog. onConfirm shows loading, reads the stored token and
 * selected device id, and sends an unbind request whose result goes to a new instance of this same
 * class acting as the Retrofit callback. On a 200 code that instance clears the saved Wi‑Fi name,
 * marks no device as bound and opens the connect-device screen. A non-200 code or an HTTP failure
 * shows a single-button tip dialog, and a network exception only hides loading and logs.
 */
package app.callback2;

import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import codes.CodeCallback;
import callback.CommentActionCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设备切换确认弹窗的回调
 * 实现了 CommentActionCallback 接口，用于处理用户在弹窗中的操作，同时接收解绑设备请求的结果
 */
public final class DeviceSwitchCallback implements CommentActionCallback, Callback {
    /**
     * The dialog-side instance passes this activity to the request-side instance, so the loading
     * view opened in onConfirm is hidden on the same activity when the response arrives.
     */
    public final DeviceRegulatingctivity activity;

    /**
     * 确认切换设备
     * 当用户点击确认按钮时调用
     */
    @Override // listener.CommentActionCallback
    public void onConfirm() {
        KLog.info("开始切换设备");
        int constantNone = DeviceRegulatingctivity.CONSTANT_NONE;

        DeviceRegulatingctivity deviceRegulatingctivity = activity;
        // 1. 更新UI：显示加载中
        deviceRegulatingctivity.showLoading( deviceRegulatingctivity.getString(R.string.common_loading));

        // 2. 获取参数
        String httpToken = MMKVUtils.getString("httpToken", "");
        // Falls back to "1" when no device id has been saved, so the request is still sent with
        // that id.
        String keySelectedDevicePetId = MMKVUtils.getString("keySelectedDevicePetId", "1");

        // 3. 发起网络请求（解绑设备）
        NetworkManager.getApiService()
                .unbindDevice(httpToken, keySelectedDevicePetId)
                .enqueue(new DeviceSwitchCallback(deviceRegulatingctivity));
    }

    /**
     * 取消切换设备
     * 取消时不需要特殊处理
     */
    @Override // listener.CommentActionCallback
    public void onCancel() {}

    public DeviceSwitchCallback(DeviceRegulatingctivity deviceRegulatingctivity) {
        this.activity = deviceRegulatingctivity;
    }

    // 4. 处理响应
    @Override // retrofit2.Callback
    public void onResponse(Call call, Response response) {
        DeviceRegulatingctivity deviceRegulatingctivity = this.activity;
        // Loading is hidden before any branching, so it closes on every response path, success or
        // error.
        deviceRegulatingctivity.hideLoading();

        // There are two checks: the HTTP response must succeed and carry a body, and then the
        // body's code must be 200. A failure at either level shows the same tip strings, passing
        // CodeCallback 27 for a bad code and 28 for a bad HTTP response.
        if (response.isSuccessful() && response.body() != null) {
            BaseResponse baseResponse = (BaseResponse) response.body();
            if (baseResponse.getCode() == 200 || "200".equals(String.valueOf(baseResponse.getCode()))) {
                // 解绑成功，清空 WiFi 名称
                MMKVUtils.putString("keySelectedDeviceWifiName", "");
                // 解绑成功后，跳转到连接设备页面
                MMKVUtils.putBoolean("keBindPetDevice", false);
                // Both stored values are written before the launch, so the connect screen starts
                // with an empty Wi‑Fi name and the device marked unbound.
                PollyConectDeviceActivity.launch(deviceRegulatingctivity, 0);

            } else {
                // code 不是 200，提示错误
                AppBaseUtils.showSingleBtnTips(deviceRegulatingctivity, deviceRegulatingctivity.getString(R.string.pets_string_44), deviceRegulatingctivity.getString(R.string.pets_string_45),  deviceRegulatingctivity.getString(R.string.find_ai_knoww), new CodeCallback(27));

            }
        } else {
            // 请求失败
            KLog.error("解绑设备数据失败：" + response.code());
            AppBaseUtils.showSingleBtnTips(deviceRegulatingctivity, deviceRegulatingctivity.getString(R.string.pets_string_44), deviceRegulatingctivity.getString(R.string.pets_string_45),  deviceRegulatingctivity.getString(R.string.find_ai_knoww), new CodeCallback(28));

        }
    }

    // 5. 处理网络异常
    @Override // retrofit2.Callback
    public void onFailure(Call call, Throwable th) {
        // On a transport exception no dialog is shown, unlike the response error paths; the user
        // only sees loading disappear.
        this.activity.hideLoading();
        KLog.error("解绑设备数据异常：" + th.getMessage());
    }
}
