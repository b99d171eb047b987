/*
 * Clickable text span that opens a policy page in BrowserActivity, building the address from a
 * fixed base, the system language and the span's path, and drawing the text underlined in a fixed
 * purple.
 */
package app.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.custom.CustomPrivacyPolicyPopup;
import com.example.nn20.utils.AppBaseUtils;

// 点击后按系统语言打开对应的协议网页
public final class PrivacyPolicyLinkSpan extends ClickableSpan {
    public final CustomPrivacyPolicyPopup popup;
    public final String path;

    public PrivacyPolicyLinkSpan(CustomPrivacyPolicyPopup popup, String str) {
        super();
        this.popup = popup;
        this.path = str;
    }

    @Override
    public final void onClick(View view) {
        // The path is appended right after the language, so it must bring its own leading slash:
        // language "en" with path "/privacy.html" ends in ".../en/privacy.html".
        String sb = "http://www.vendor.example/languages/" + AppBaseUtils.getSystemLanguage() + this.path;
        BrowserActivity.start(this.popup.getContext(), sb);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The superclass applies the default link style first, so the colour and underline set
        // here override it.
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#6B3AA0"));
        textPaint.setUnderlineText(true);
    }
}
