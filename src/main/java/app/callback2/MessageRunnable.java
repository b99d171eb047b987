/*
 * Shows an e-mail code send failure on the login screen: run puts the message into the owner
 * activity's error hint and logs it with the UnifiedLoginActivity tag. It touches views, so it
 * must run on the UI thread.
 */
package app.callback2;

import com.example.nn20.utils.KLog;

/**
 * A login-screen message run on the UI thread. Kind 21: the e-mail code could not be sent; the
 * screen shows the message as its error hint.
 */
public final class MessageRunnable implements Runnable {
    public final UnifiedLoginCallback owner;
    public final String message;
    public final int kind;

    public MessageRunnable(UnifiedLoginCallback owner, String message, int kind) {
        this.owner = owner;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        owner.activity.showErrorHint(message);
        KLog.log(5, "UnifiedLoginActivity", "邮箱验证码发送失败: " + message);
    }
}
