/*
 * UI task for the SMS code request result, built from a UnifiedLoginCallback together with a
 * message and a mode. Mode 0 is the success path: it disables the get-code button, starts a
 * countdown saved on the activity, toasts success and logs the returned text. Any other mode shows
 * the message as an error hint and logs it at level 5.
 */
package app.callback2;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

// 短信验证码发送结果的界面任务
public final class LoginCodeTask implements Runnable {
    public final int mode;

    public LoginCodeTask(UnifiedLoginCallback unifiedLoginCallback, String str, int i) {
        this.mode = i;
        this.owner = unifiedLoginCallback;
        this.message = str;
    }

    public final UnifiedLoginCallback owner;
    public final String message;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String str = message;
                // The new timer is stored in activity.countDownTimer and replaces any reference
                // held there; the button stays disabled until other code enables it.
                UnifiedLoginCallback unifiedLoginCallback = owner;
                // 在UI线程执行任务，更新UI状态
                unifiedLoginCallback.activity.getCodeButton.setEnabled(false); // 禁用按钮
                // 启动倒计时
                unifiedLoginCallback.activity.countDownTimer = new SmsCodeCountDownTimer(unifiedLoginCallback.activity, 2).start();
                // 显示成功的 Toast 提示
                Toaster.show(unifiedLoginCallback.activity.getString(R.string.login_send_code_sucess));
                // 记录成功的日志，显示返回的数据
                KLog.log(2, "UnifiedLoginActivity", "手机验证码发送成功: " + str);
                return;
            default:
                // Every mode other than 0 lands here, and message is treated as the failure text.
                String str2 = message;
                UnifiedLoginCallback unifiedLoginCallback2 = owner;
                int i = UnifiedLoginActivity.DEFAULT_TYPE;
                // 在UI线程执行任务，显示错误提示
                unifiedLoginCallback2.activity.showErrorHint(str2);
                // 记录失败日志
                KLog.log(5, "UnifiedLoginActivity", "手机验证码发送失败: " + str2);
                return;
        }
    }
}
