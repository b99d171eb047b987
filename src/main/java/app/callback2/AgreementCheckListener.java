/*
 * Saves the agreement checkbox state to MMKV each time it changes, and logs the new value first.
 */
package app.callback2;

import android.widget.CompoundButton;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int defaultFlag = UnifiedLoginActivity.DEFAULT_FLAG;
        KLog.d(2, "UnifiedLoginActivity", "复选框状态改变: isChecked=" + isChecked);
        // The stored flag is overwritten on every toggle, so after each change it matches the
        // checkbox.
        MMKVUtils.putBoolean("agreementSelectStatus", isChecked);
    }
}
