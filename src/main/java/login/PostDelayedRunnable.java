package login;

/** The login host that shows a LoginAuthDialog; run() is posted to it once the dialog may close. */
public interface PostDelayedRunnable extends Runnable {
}
