package app.callback2;

/**
 * 延迟执行的 Runnable，所有模式行为相同
 */
public final class DelayedRefreshRunnable implements Runnable {

    public final int mode;
    /**
     * Both modes hide the target's loading view; the mode value does not change behaviour.
     */
    public final CommentDetailCallback host;

    public DelayedRefreshRunnable(CommentDetailCallback holder, int mode) {
        this.mode = mode;
        this.host = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                host.activity.hideLoading();
                break;
            default:
                host.activity.hideLoading();
                break;
        }
    }
}
