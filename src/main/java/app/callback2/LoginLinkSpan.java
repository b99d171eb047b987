/*
 * Clickable span for the two legal links in the login screen's agreement text: type 0 is the
 * privacy policy, any other type the user agreement.
 */
package app.callback2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;

public final class LoginLinkSpan extends ClickableSpan {

    public final int type;
    public final UnifiedLoginActivity activity;

    public LoginLinkSpan(UnifiedLoginActivity unifiedLoginActivity, int i) {
        this.type = i;
        this.activity = unifiedLoginActivity;
    }

    @Override
    public final void onClick(View widget) {
        switch (this.type) {
            case 0:
                KLog.println(2, "UnifiedLoginActivity", "用户点击了隐私保护声明链接，自动勾选复选框");
                UnifiedLoginActivity unifiedLoginActivity = this.activity;
                // Tapping either link also ticks the agreement box before the page opens.
                unifiedLoginActivity.agreementCheckBox.setChecked(true);
                // The page path embeds AppBaseUtils.getSystemLanguage(), so each language opens
                // its own copy of the document.
                BrowserActivity.start(unifiedLoginActivity, "http://www.vendor.example/languages/" + AppBaseUtils.getSystemLanguage() + "/privacy-policy.html");
                break;
            default:
                KLog.println(2, "UnifiedLoginActivity", "用户点击了用户协议链接，自动勾选复选框");
                UnifiedLoginActivity unifiedLoginActivity2 = this.activity;
                unifiedLoginActivity2.agreementCheckBox.setChecked(true);
                BrowserActivity.start(unifiedLoginActivity2, "http://www.vendor.example/languages/" + AppBaseUtils.getSystemLanguage() + "/user-agreement.html");
                break;
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Both types draw the same fixed colour with an underline, so the two links look alike.
        switch (this.type) {
            case 0:
                // super applies the default link styling first; the colour and underline set next
                // override it.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6B3AA0"));
                ds.setUnderlineText(true);
                break;
            default:
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#6B3AA0"));
                ds.setUnderlineText(true);
                break;
        }
    }
}
