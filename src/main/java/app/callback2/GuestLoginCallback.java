/*
 * Retrofit callback in which only an HTTP success whose body carries code 200 leads to the main
 * screen. Every other response stays on the login screen with a toast, while onFailure only logs.
 * Session data is written before startMainActivity is called, so it is already in place when the
 * main screen starts.
 */
package app.callback2;

import android.content.SharedPreferences;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.network.model.LogoutResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Handles guest-login responses: stores the returned token and user id, saves the guest login state, and navigates to the main screen.
public final class GuestLoginCallback implements Callback {
    public final UnifiedLoginActivity loginActivity;

    public GuestLoginCallback(UnifiedLoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Network or conversion failures are only logged; the user sees no toast.
        KLog.error("退出登录 fial：" + t);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            LogoutResponse logoutResponse = (LogoutResponse) response.body();
            KLog.debug("获取游客登录结果数据: " + logoutResponse.getCode());
            if (logoutResponse.getCode().intValue() == 200) {
                LogoutResponse.DataDTO data = logoutResponse.getData();
                MMKVUtils.putString("httpToken", data.getToken());
                MMKVUtils.putString("keyUserId", data.getUserId());
                // 保存游客登录状态到SP
                SharedPreferences.Editor editor = ((SharedPreferences) SessionHelper.getInstance(this.loginActivity).target).edit();
                editor.putBoolean("is_logged_in", true);
                editor.putBoolean("is_guest", true);
                editor.putString("login_type", "guest");
                // login_time is the wall-clock epoch time in milliseconds.
                editor.putLong("login_time", System.currentTimeMillis());
                // apply() queues the disk write asynchronously; values read back through the same
                // SharedPreferences object are visible at once.
                editor.apply();
                int flag = UnifiedLoginActivity.DEFAULT_FLAG;
                this.loginActivity.startMainActivity();
                return;
            }
            // A body with a code other than 200 shows the server message as a toast and logs it,
            // and no session state is saved.
            Toaster.show(logoutResponse.getMsg());
            KLog.error("退出登录 fial：" + logoutResponse.getMsg());
            return;
        }
        if (response.body() != null) {
            LogoutResponse logoutResponse = (LogoutResponse) response.body();
            KLog.error("退出登录失败：" + logoutResponse.getMsg());
            Toaster.show("error：" + logoutResponse.getMsg());
        } else {
            // Without a body, the HTTP status is shown instead; for example, a 500 reply gives
            // error（500）.
            String msg = "error（" + response.code() + "）";
            KLog.error(msg);
            Toaster.show(msg);
        }
    }
}
