/*
 * Clickable text links whose behaviour and look depend on type. Types 0 and 1 belong to
 * SetPasswordActivity: 0 ticks the agreement checkbox, and 1 opens PrivacyPolicyActivity and then
 * ticks it. Type 2 is bound to a PrivacyHost.
 */
package app.callback2;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.nn20.activity.PrivacyPolicyActivity;
import com.example.nn20.activity.SetPasswordActivity;

import privacy.PrivacyHost;

public final class PrivacyLinkSpan extends ClickableSpan {
    public final int type;
    /**
     * Held as Object because the two constructors store different host classes; each branch casts
     * it back, so the type must match the host given.
     */
    public final Object target;

    public PrivacyLinkSpan(SetPasswordActivity setPasswordActivity, int i) {
        this.type = i;
        this.target = setPasswordActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((SetPasswordActivity) this.target).agreementCheckBox.setChecked(true);
                return;
            case 1: {
                SetPasswordActivity setPasswordActivity = (SetPasswordActivity) this.target;
                setPasswordActivity.startActivity(new Intent(setPasswordActivity, PrivacyPolicyActivity.class));
                setPasswordActivity.agreementCheckBox.setChecked(true);
                return;
            }
            default:
                ((PrivacyHost) this.target).getClass();
                return;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        switch (this.type) {
            case 0:
                super.updateDrawState(textPaint);
                // Types 0 and 1 draw as underlined text in a fixed purple; type 2 keeps the
                // default link styling from ClickableSpan.
                textPaint.setColor(Color.parseColor("#6B3AA0"));
                textPaint.setUnderlineText(true);
                return;
            case 1:
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#6B3AA0"));
                textPaint.setUnderlineText(true);
                return;
            default:
                super.updateDrawState(textPaint);
                return;
        }
    }

    /**
     * Always type 2, so this span takes the PrivacyHost branch and default styling.
     */
    public PrivacyLinkSpan(PrivacyHost privacyHost) {
        this.type = 2;
        this.target = privacyHost;
    }
}
