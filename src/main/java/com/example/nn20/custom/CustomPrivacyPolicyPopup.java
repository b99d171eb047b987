/*
 * onCreate builds the body from one string resource and turns the first occurrence of each key
 * string into a PrivacyPolicyLinkSpan that carries its page path. LinkMovementMethod makes those
 * spans respond to taps. Both buttons share PrivacyPolicyClickListener and differ only by the int.
 */
package com.example.nn20.custom;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.PrivacyPolicyClickListener;
import app.ui.PrivacyPolicyLinkSpan;

import callback.CommentActionCallback;

/**
 * The privacy policy popup of the login screen: the text links to the user agreement and the
 * privacy policy; "agree" calls the listener's onConfirm, "disagree" its onCancel, and both close it.
 */
public class CustomPrivacyPolicyPopup extends CenterPopupView {
    public CommentActionCallback listener;

    public CustomPrivacyPolicyPopup(Context context, CommentActionCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String text = getContext().getString(R.string.privacy_policy_dialog_content);
        SpannableString content = new SpannableString(text);
        addLink(content, text, getContext().getString(R.string.user_agreement_key), "/user-agreement.html");
        addLink(content, text, getContext().getString(R.string.privacy_policy_key), "/privacy-policy.html");
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(content);
        // Without this movement method the TextView would not pass taps to the link spans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // 0 is cancel (disagree), any other value confirm (agree).
        findViewById(R.id.btn_cancel).setOnClickListener(new PrivacyPolicyClickListener(this, 0));
        findViewById(R.id.btn_submit).setOnClickListener(new PrivacyPolicyClickListener(this, 1));
    }

    private void addLink(SpannableString content, String text, String key, String path) {
        // Only the first occurrence is linked; when a translation lacks the key text, the content
        // stays without that link and nothing fails.
        int start = text.indexOf(key);
        if (start != -1) {
            // Example: key at index 5 with length 6 spans 5 to 11, end exclusive;
            // EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the link.
            content.setSpan(new PrivacyPolicyLinkSpan(this, path), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
