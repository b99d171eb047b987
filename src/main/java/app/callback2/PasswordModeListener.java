/*
 * Tracks which login mode is selected in UnifiedLoginActivity's radio group.
 */
package app.callback2;

import android.widget.RadioGroup;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.guangshen.beambox.R;

public final class PasswordModeListener implements RadioGroup.OnCheckedChangeListener {
    public final UnifiedLoginActivity activity;

    public PasswordModeListener(UnifiedLoginActivity unifiedLoginActivity) {
        this.activity = unifiedLoginActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        int flag = UnifiedLoginActivity.DEFAULT_FLAG;
        UnifiedLoginActivity unifiedLoginActivity = this.activity;
        androidx.recyclerview.widget.AppHelpers.logNumber("点击id：", i);
        // True only when the checked button is ll_password; checking any other button, or a
        // cleared group reporting -1, turns password mode off.
        unifiedLoginActivity.isPasswordMode = i == R.id.ll_password;
    }
}
