/*
 * Runs one UI-thread step after a request or a delay, chosen by kind. host is either the screen
 * itself or an object holding it (Clock, SessionHelper, PrivacyLoginCallback, GifCropCallback,
 * ViewTracker), and each case casts host to the type its kind expects. Success steps hide the
 * loading state before navigating. The steps that leave a screen call backToLogin or finish, so
 * the old screen leaves the stack. loginScreen resolves the login activity for the three login
 * kinds, and indexViews with index fills ViewTracker's shared map of views; a kind not listed
 * throws.
 */
package app.callback2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.SendCodeInputActivity;
import com.example.nn20.activity.SetPasswordActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;
import com.example.wifitransfer.manager.SessionHelper;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.lang.ref.WeakReference;

import app.events.Clock;
import app.layout.ViewTracker;

/**
 * A step that runs on the UI thread once a request or a delay is over; the kind picks it:
 * <ul>
 * <li>0 RegisterActivity2: registered with a password: back to login;</li>
 * <li>1 SendCodeInputActivity, 2 SetPasswordActivity, 6 UnifiedLoginActivity: hides the error
 * hint shown 3 s before;</li>
 * <li>3, 4 SetPasswordActivity: the password is set (email, phone): back to login;</li>
 * <li>7 (Clock), 9 (SessionHelper), 10 (PrivacyLoginCallback) on UnifiedLoginActivity: logged
 * in (password, email password, email code): opens the main screen;</li>
 * <li>12 VerifyCodeInputActivity, 13 (Clock on it): the code registered the account (email,
 * phone): on to setting the password;</li>
 * <li>14 (SessionHelper on VerifyCodeInputActivity): a new code was sent: the resend
 * countdown;</li>
 * <li>15 (GifCropCallback): the GIF crop failed: the error;</li>
 * <li>26 (ViewTracker): a layout pass: indexes the activity's views by id.</li>
 * </ul>
 */
public final class DispatchRunnable2 implements Runnable {

    /**
     * Its type depends on kind; a host of the wrong type fails with ClassCastException at the cast
     * in run.
     */
    public final Object host;
    public final int kind;

    public DispatchRunnable2(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RegisterActivity2 activity = (RegisterActivity2) host;
                KLog.info("注册成功");
                // The indicator is cleared first; backToLogin then finishes this screen.
                activity.hideLoading();
                Toaster.show(activity.getString(R.string.set_password_success));
                backToLogin(activity);
                break;
            }
            case 1:
                ((SendCodeInputActivity) host).errorHintText.setVisibility(View.GONE);
                break;
            case 2:
                ((SetPasswordActivity) host).errorHintText.setVisibility(View.GONE);
                break;
            case 3:
            case 4: {
                SetPasswordActivity activity = (SetPasswordActivity) host;
                KLog.info(kind == 3 ? "邮箱设置密码成功" : "手机号设置密码成功");
                activity.showLoading(false);
                Toaster.show(activity.getString(R.string.set_password_success));
                backToLogin(activity);
                break;
            }
            case 6:
                ((UnifiedLoginActivity) host).errorHintText.setVisibility(View.GONE);
                break;
            case 7:
            case 9:
            case 10: {
                UnifiedLoginActivity activity = loginScreen();
                KLog.info("登录成功");
                activity.toggleLoadingDialog(false);
                activity.startMainActivity();
                break;
            }
            case 12:
            case 13: {
                // Kind 12 is posted with the screen itself, and kind 13 with a Clock whose target
                // is the screen.
                VerifyCodeInputActivity activity = kind == 12
                        ? (VerifyCodeInputActivity) host
                        : (VerifyCodeInputActivity) ((Clock) host).target;
                KLog.info("验证码注册成功，设置密码");
                activity.setLoadingVisible(false);
                Intent intent = new Intent(activity, SetPasswordActivity.class);
                // The account and its type travel to SetPasswordActivity; type "register" marks
                // the flow.
                intent.putExtra("input", activity.account);
                intent.putExtra("input_type", activity.accountType);
                intent.putExtra("type", "register");
                // The code is verified: SetPasswordClickListener sends the password (with the
                // registration's token) for startType 2 only.
                intent.putExtra("startType", 2);
                activity.startActivity(intent);
                // Finishing keeps the code screen off the back stack, so back from setting the
                // password does not reach it.
                activity.finish();
                break;
            }
            case 14: {
                VerifyCodeInputActivity activity = (VerifyCodeInputActivity) ((SessionHelper) host).target;
                KLog.info("验证码已重新发送");
                activity.setLoadingVisible(false);
                // The resend link is swapped for the countdown view before the timer starts.
                activity.resendView.setVisibility(View.GONE);
                activity.countdownView.setVisibility(View.VISIBLE);
                new SmsCodeCountDownTimer(activity, 3).start();
                break;
            }
            case 15: {
                VideoGifActivity activity = ((GifCropCallback) host).activity;
                activity.hideLoading();
                Toaster.show(activity.getString(R.string.crop_string_5));
                break;
            }
            case 26:
                indexViews((ViewTracker) host);
                break;
            default:
                // Any kind not handled above, such as 5, 8 or 11, stops here.
                throw new IllegalStateException("DispatchRunnable2 kind " + kind);
        }
    }

    /**
     * Kinds 7 and 9 carry the screen as the target of a Clock or a SessionHelper. Any other kind,
     * which run only passes for 10, reads PrivacyLoginCallback's activity.
     */
    private UnifiedLoginActivity loginScreen() {
        switch (kind) {
            case 7:
                return (UnifiedLoginActivity) ((Clock) host).target;
            case 9:
                return (UnifiedLoginActivity) ((SessionHelper) host).target;
            default:
                return ((PrivacyLoginCallback) host).activity;
        }
    }

    /** The login screen on top of a fresh stack: the account now logs in with its password. */
    static void backToLogin(Activity activity) {
        Intent intent = new Intent(activity, UnifiedLoginActivity.class);
        // CLEAR_TOP removes the screens above an existing login screen rather than stacking a
        // second one, and finish then closes the calling screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Records every view of the tracked activity that has an id, keyed by activity and id name,
     * so later lookups (click matching) find the view of the current layout.
     */
    private static void indexViews(ViewTracker tracker) {
        // The flag is cleared first, so a later layout pass can schedule another index even when
        // this one returns early.
        tracker.scheduled.set(false);
        Activity activity = (Activity) tracker.activityRef.get();
        // The activity is held only weakly. Once it has been collected, or it has no window, there
        // is nothing to index.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // Keys are the activity class name, a colon and the id name: for class a.B and a view id
        // named title, the key is "a.B:title".
        String prefix = activity.getClass().getName() + ":";
        int count = index(root, prefix, activity.getResources());
        KLog.debug("ViewTracker 索引视图数：" + count);
    }

    @SuppressWarnings("unchecked")
    private static int index(View view, String prefix, Resources resources) {
        int count = 0;
        // Views without an id are not recorded, but their children are still visited.
        int id = view.getId();
        if (id != View.NO_ID) {
            String name;
            try {
                // An id with no resource entry, such as one from View.generateViewId, falls back
                // to its number as the name.
                name = resources.getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                name = String.valueOf(id);
            }
            // The static map is guarded by its own monitor. A later view with the same key
            // replaces the earlier one, and only a weak reference is stored, so the index does not
            // keep views alive.
            synchronized (ViewTracker.listeners) {
                ViewTracker.listeners.put(prefix + name, new WeakReference<>(view));
            }
            count++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over the whole tree. The count sums every view that has an id: a root
            // with two id-bearing children counts 2, or 3 if the root has an id too.
            for (int i = 0; i < group.getChildCount(); i++) {
                count += index(group.getChildAt(i), prefix, resources);
            }
        }
        return count;
    }
}
