package app.callback2;

import com.example.nn20.activity.MainActivity;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

public final class MainActivityRunnable implements Runnable {
    public final int mode;
    public final UpdateCheckCallback owner;
    public MainActivityRunnable(UpdateCheckCallback callback,int type) {
        this.mode =type;
        this.owner=callback;
    }

    @Override
    public final void run() {
        // Mode 0 only hides the progress; any other mode also clears pendingRefresh and shows a toast.
        switch (this.mode) {
            case 0:
                this.owner.activity.dismissLoading();
                break;
            default:
                MainActivity mainActivity = this.owner.activity;
                mainActivity.dismissLoading();
                // Cleared once the check has ended, so the next check may start.
                mainActivity.pendingRefresh = false;
                Toaster.show( R.string.my_string_78);
                break;
        }
    }
}
