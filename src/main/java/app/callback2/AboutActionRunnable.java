/*
 * Runnable that closes the About screen's loading indicator after an update check; type 0 only
 * dismisses it, while any other type also shows a toast with my_string_78.
 */
package app.callback2;

import com.example.nn20.activity.AboutActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class AboutActionRunnable implements Runnable {
    public final int type;
    public final AppUpdateCallback owner;

    public AboutActionRunnable(AppUpdateCallback appUpdateCallback, int i) {
        this.type = i;
        this.owner = appUpdateCallback;
    }

    @Override
    public final void run() {
        // The activity is reached through the owning AppUpdateCallback, so that callback must
        // still hold it when this runs.
        switch (this.type) {
            case 0:
                AboutActivity aboutActivity = this.owner.activity;
                int i = AboutActivity.DEFAULT_FLAG;
                aboutActivity.dismissLoading();
                return;
            default:
                AboutActivity aboutActivity2 = this.owner.activity;
                int i2 = AboutActivity.DEFAULT_FLAG;
                aboutActivity2.dismissLoading();
                Toaster.show(R.string.my_string_78);
                return;
        }
    }
}
