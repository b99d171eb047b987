/*
 * Reports the result of sending a verification code on SendCodeInputActivity: mode 0 shows and
 * logs the failure message, and any other mode opens the code input screen.
 */
package app.callback2;

import com.example.nn20.activity.SendCodeInputActivity;
import com.example.nn20.utils.KLog;

public final class SendCodeResultTask implements Runnable {
    public final int mode;
    public final SendCodeCallback owner;
    public final String message;

    /**
     * message is the error text in mode 0 and, in any other mode, the second argument of
     * openVerifyCodeInput, whose third argument is always null.
     */
    public SendCodeResultTask(SendCodeCallback owner, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String message = this.message;
        SendCodeCallback owner = this.owner;
        switch (mode) {
            case 0:
                SendCodeInputActivity activity = owner.activity;
                String str = "发送失败: " + message;
                activity.showError(str);
                KLog.info("发送验证码失败: " + message);
                return;
            default:
                SendCodeInputActivity.openVerifyCodeInput(owner.activity, message, null);
                return;
        }
    }
}
