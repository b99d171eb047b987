package app.callback2;

import com.example.nn20.activity.ReportActivity;

import app.events.Clock;

/**
 * Hides the loading indicator of the Clock's target, which must be a ReportActivity or the cast
 * throws.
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
        // Every mode hides the loading indicator once the report request has ended.
        switch (mode) {
            case 0:
                ((ReportActivity) owner.target).hideLoading();
                break;
            default:
                ((ReportActivity) owner.target).hideLoading();
                break;
        }
    }
}
