/*
 * Click handler for CustomPrivacyPolicyPopup: value 0 forwards to the listener's onCancel, any
 * other value to onConfirm, and a missing listener is skipped.
 */
package app.ui;

import android.view.View;

import com.example.nn20.custom.CustomPrivacyPolicyPopup;

// 0：取消，其他：确认
public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final int classId;
    public final CustomPrivacyPolicyPopup popup;

    public PrivacyPolicyClickListener(CustomPrivacyPolicyPopup popup, int i) {
        this.classId = i;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0:
                CustomPrivacyPolicyPopup popup = this.popup;
                if (popup.listener != null) {
                    popup.listener.onCancel();
                }
                // The popup is dismissed after the listener runs, on both paths and whether or not
                // a listener is set.
                popup.dismiss();
                return;
            default:
                CustomPrivacyPolicyPopup popup2 = this.popup;
                if (popup2.listener != null) {
                    popup2.listener.onConfirm();
                }
                popup2.dismiss();
                return;
        }
    }
}
