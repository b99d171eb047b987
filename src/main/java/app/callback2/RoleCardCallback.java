/*
 * Retrofit callback that loads role card data for RoleCardActivity. A network failure, a
 * non-success status or an empty body shows a generic failure toast. A body code other than 200
 * shows the server's message. A 200 with data hands that data to UiCallbackTask, selector 10, on
 * the UI thread.
 */
package app.callback2;

import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.network.model.RoleCardDataResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RoleCardCallback implements Callback {
    public final RoleCardActivity activity;

    public RoleCardCallback(RoleCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        KLog.error("获取角色卡数据失败: " + throwable.getMessage());
        Toaster.show(activity.getString(R.string.common_operation_fail));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // HTTP success alone is not enough; a null body is treated the same as a failed status.
        if (!(response.isSuccessful() && response.body() != null)) {
            Toaster.show(activity.getString(R.string.common_operation_fail));
            return;
        }
        RoleCardDataResponse roleCardDataResponse = (RoleCardDataResponse) response.body();
        KLog.info("获取角色卡数据响应: " + new Gson().toJson(roleCardDataResponse));
        if (roleCardDataResponse.getCode() == 200) {
            RoleCardDataResponse.DataDTO data = roleCardDataResponse.getData();
            // A 200 reply without data ends here with no toast.
            if (data == null) {
                return;
            }
            RoleCardActivity roleCardActivity = activity;
            // runOnUiThread runs the update on the main thread, immediately if the call is already
            // on it.
            roleCardActivity.runOnUiThread(new UiCallbackTask(roleCardActivity, data, 10));
            return;
        }
        Toaster.show(roleCardDataResponse.getMsg());
    }
}
