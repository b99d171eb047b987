/*
 * Routes a click on a row that has no host object to that row's screen action. onClick first finds
 * the activity that owns the clicked view by unwrapping the view's context in activityOf. It then
 * switches on the action code fixed at construction. Each case works only with that activity, the
 * clicked view (its tag, for the avatar) and stored settings where a choice depends on them. A
 * view whose context chain holds no activity is ignored, so no case runs for it.
 */
package app.callback2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.BigPictureActivity;
import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.activity.RoleCardActivity;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

/**
 * Click listener for the rows that are wired without a host: the screen is the activity the
 * clicked view belongs to, found from the view's context. The action picks the row:
 * 0 the About screen's device OTA row, 2 the network setup's "skip", 3 and 4 the role card's
 * agreement button and avatar, 5 Security's change-password card, 6 the Mine tab's likes count.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Fixed for the listener's lifetime; every value other than 0, 2, 3, 4 and 5 runs the default
     * branch.
     */
    public final int action;

    public ActionClickListener(int action) {
        this.action = action;
    }

    /** The activity behind a view's context (a view inflated in a fragment has a wrapper). */
    static Activity activityOf(View v) {
        Context context = v.getContext();
        // Walks down the base contexts until an Activity turns up. A context that is not a
        // ContextWrapper ends the walk and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Activity activity = activityOf(v);
        // With no activity there is nothing to start, show or finish, so the click does nothing.
        if (activity == null) {
            return;
        }
        switch (action) {
            case 0:
                // The OTA row of the About screen: the device firmware ships with the app's
                // version, so the row reports that it is current.
                KLog.info("OTA: 固件已是最新版本");
                Toaster.show(activity.getString(R.string.my_string_78));
                break;
            case 2: {
                // Skip the network setup: go on to the home screen of the selected device type
                // (2 is Polly, anything else the table partner), as a finished setup does.
                KLog.debug("跳过配网");
                // The stored type defaults to 1 when none is saved, so an unset type goes to the
                // table partner screen.
                if (MMKVUtils.getInt("keySelectedDeviceType", 1) == 2) {
                    PollyHomeActivity.launch(activity);
                } else {
                    TablePartnerActivity.start(activity);
                }
                // Finishing takes the setup screen off the stack, so back does not return to it.
                activity.finish();
                break;
            }
            // The cast requires the holding activity to be a RoleCardActivity; any other activity
            // makes it throw ClassCastException before the popup opens.
            case 3:
                // The role card's "read the interaction agreement" button: the agreement popup.
                new RoleCardClickListener((RoleCardActivity) activity, 2).onClick(v);
                break;
            case 4: {
                // The role avatar: open it full size. The avatar's url is kept on the view as its
                // tag when the card is shown.
                Object url = v.getTag();
                // A missing tag, a tag that is not a String or an empty url opens nothing.
                if (url instanceof String && !((String) url).isEmpty()) {
                    Intent intent = new Intent(activity, BigPictureActivity.class);
                    intent.putExtra("imagePath", (String) url);
                    activity.startActivity(intent);
                }
                break;
            }
            case 5: {
                // Change password: the reset flow by verification code, for the kind of account
                // logged in (an e-mail address or a phone number).
                String account = activity.getSharedPreferences("user_login_prefs", Context.MODE_PRIVATE)
                        .getString("user_account", "");
                Intent intent = new Intent(activity, ForgotPasswordActivity.class);
                intent.putExtra("login_type", account != null && account.contains("@") ? "email" : "account");
                activity.startActivity(intent);
                break;
            }
            // Every action not matched above lands here: 6, and also 1 or any other value.
            default:
                // The likes count: the user's own posts, where the likes were received. A guest
                // is asked to log in first.
                if (!AppBaseUtils.promptLoginIfGuest(activity, activity)) {
                    // Reached only when promptLoginIfGuest returned false.
                    activity.startActivity(new Intent(activity, MomentsActivity.class));
                }
                break;
        }
    }
}
