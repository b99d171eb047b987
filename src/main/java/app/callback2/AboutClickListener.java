/*
 * Routes taps on the about screen by the int type given at construction. Types 0 and 1 open a web
 * page in BrowserActivity whose path embeds the system language, and types 2 and 3 start the
 * contact and feedback screens. Any other type starts an update check. The update path writes the
 * activity's shared fields isCheckingUpdate and loadingPopup, then hands the work to a
 * ConfigCheckTask submitted through the MessageCallback singleton.
 */
package app.callback2;

import android.content.Intent;
import android.view.View;

import com.example.nn20.activity.AboutActivity;
import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.activity.ContactUsActivity;
import com.example.nn20.activity.FeedbackActivity;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

import app.tasks.ConfigCheckTask;

public final class AboutClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and selects the branch in onClick; every value above 3 falls to the
     * update check.
     */
    public final int type;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity aboutActivity, int type) {
        this.type = type;
        this.activity = aboutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        AboutActivity aboutActivity = this.activity;
        switch (i) {
            case 0: {
                aboutActivity.getClass();
                // The address is rebuilt on every tap, so a change of system language is picked up
                // without recreating the listener.
                BrowserActivity.start(aboutActivity, "http://www.vendor.example/languages/" + AppBaseUtils.getSystemLanguage() + "/user-agreement.html");
                return;
            }
            case 1: {
                aboutActivity.getClass();
                BrowserActivity.start(aboutActivity, "http://www.vendor.example/languages/" + AppBaseUtils.getSystemLanguage() + "/privacy-policy.html");
                return;
            }
            case 2: {
                aboutActivity.getClass();
                aboutActivity.startActivity(new Intent(aboutActivity, ContactUsActivity.class));
                return;
            }
            case 3: {
                aboutActivity.getClass();
                aboutActivity.startActivity(new Intent(aboutActivity, FeedbackActivity.class));
                return;
            }
            default:
                // Start an update check unless a check or download is already running
                if (aboutActivity.isCheckingUpdate || aboutActivity.isUpdateAvailable) {
                    KLog.d("正在检查更新或下载中，请勿重复点击");
                    return;
                } else if (!MMKVUtils.getBoolean("keyIsLatestVersion", false)) {
                    Toaster.show(R.string.my_string_78);
                    return;
                } else {
                    // Set before the task is submitted; until some other code clears it, every
                    // later tap returns at the first test above.
                    aboutActivity.isCheckingUpdate = true;
                    // The loading popup is built once and cached on the activity; later taps reuse
                    // it and reset its style before showing it again.
                    LoadingPopupView loadingPopupView = aboutActivity.loadingPopup;
                    if (loadingPopupView == null) {
                        aboutActivity.loadingPopup = (LoadingPopupView) new XPopup.Builder(aboutActivity).dismissOnBackPressed(Boolean.FALSE).isLightNavigationBar(true).asLoading(aboutActivity.getString(R.string.my_string_79), LoadingPopupView.Style.ProgressBar).show();
                    } else {
                        loadingPopupView.setStyle(LoadingPopupView.Style.ProgressBar);
                        aboutActivity.loadingPopup.show();
                    }
                    MessageCallback.getInstance().submit(new ConfigCheckTask(aboutActivity, 9));
                    return;
                }
        }
    }
}
