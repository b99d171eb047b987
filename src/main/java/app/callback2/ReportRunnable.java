package app.callback2;

import com.example.nn20.activity.ReportActivity;

import app.timing.Clock;

/**
 * Runs updateUi on the Clock's host, which must be a ReportActivity or the cast throws.
 */
public final class ReportRunnable implements Runnable {
    public final int mode;
    public final Clock owner;

    public ReportRunnable(Clock owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Every mode calls updateUi.
        switch (mode) {
            case 0:
                ((ReportActivity) owner.host).updateUi();
                break;
            default:
                ((ReportActivity) owner.host).updateUi();
                break;
        }
    }
}
