/*
 * Runs one of two follow-ups to sending a verification code, on the activity held by the
 * SendCodeCallback. Action 0 opens the code input screen and passes the message through, and any
 * other action shows the message on the activity with a fixed failure prefix and logs it.
 */
package app.callback2;

import com.example.nn20.activity.SendCodeInputActivity;
import com.example.nn20.utils.KLog;

import app.fragment.FragmentUtils;

public final class SendCodeInputTask implements Runnable {
    public final int action;
    public final SendCodeCallback owner;
    public final String message;

    public SendCodeInputTask(SendCodeCallback sendCodeHolder, String str, int i) {
        this.action = i;
        this.owner = sendCodeHolder;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        String str = this.message;
        SendCodeCallback sendCodeHolder = this.owner;
        // Only action 0 counts as success; every other value, negatives included, reports a
        // failure.
        switch (i) {
            case 0:
                SendCodeInputActivity.openVerifyCodeInput(sendCodeHolder.activity, str, null);
                break;
            default:
                SendCodeInputActivity sendCodeInputActivity = sendCodeHolder.activity;
                String errorText = FragmentUtils.concatTwoStrings("发送失败: ", str);
                sendCodeInputActivity.showError(errorText);
                KLog.a("发送验证码失败: " + str);
                break;
        }
    }
}
