/*
 * Runnable wrapper for a FrameExtractErrorHandler: run() reads target.activity when it executes,
 * not at construction, so target and its activity must both be non-null by then.
 */
package app.callback2;

// Hides the target activity's loading indicator; every mode does the same.
public final class ActionRunner implements Runnable {
    public final int mode;
    public final FrameExtractErrorHandler target;
    public ActionRunner(FrameExtractErrorHandler target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                target.activity.hideLoading();
                break;
            default:
                target.activity.hideLoading();
                break;
        }
    }
}
