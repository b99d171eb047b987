/*
 * Ends the forgot-password flow after the e-mail password was set. It hides the loading indicator,
 * logs and toasts success, then opens the login screen and closes this one.
 */
package app.tasks;

import android.content.Intent;
import android.util.Log;

import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.events.Clock;

/**
 * A result shown on the UI thread. Kind 18 (Clock 19 on ForgotPasswordActivity): the e-mail
 * account's new password was set, so the user goes back to the login screen.
 */
public final class UiTask implements Runnable {
    public final Clock owner;
    public final int kind;

    public UiTask(Clock owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // owner.target must be a ForgotPasswordActivity, or the cast throws.
        ForgotPasswordActivity activity = (ForgotPasswordActivity) owner.target;
        activity.hideLoading();
        Log.d("ForgotPasswordActivity", "邮箱设置密码成功");
        Toaster.show(activity.getString(R.string.set_password_success));
        Intent intent = new Intent(activity, UnifiedLoginActivity.class);
        // CLEAR_TOP closes activities above an existing login screen in the task, and finish
        // removes this screen, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
