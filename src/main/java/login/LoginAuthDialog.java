/*
 * Dialog styled with the auth dialog theme over a FragmentActivity, which keeps the login host it
 * was built for. Back presses keep the default dismissal.
 */
package login;

import android.app.Dialog;

import com.guangshen.beambox.R;

public final class LoginAuthDialog extends Dialog {
    public final PostDelayedRunnable loginHost;

    public LoginAuthDialog(PostDelayedRunnable loginHost, androidx.fragment.app.FragmentActivity m0Var) {
        super(m0Var, R.style.com_facebook_auth_dialog);
        this.loginHost = loginHost;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
