package app.callback2;

/**
 * Both cases only dismiss the loading indicator.
 */
public final class ActionRunnable2 implements Runnable {
    public final int todoBeans;
    public final PostDetailsCallback owner;

    public ActionRunnable2(PostDetailsCallback owner, int todoBeans) {
        this.todoBeans = todoBeans;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (todoBeans) {
            case 0:
                owner.activity.hideLoading();
                break;

            default:
                owner.activity.hideLoading();
                break;
        }
    }
}
