/*
 * Click listener for the privacy settings screen. Each click, for any mode value, calls
 * openAppSettings on the activity, and the clicked view is not examined.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PrivacySettingsActivity;

/**
 * 隐私设置页的点击监听器
 * 实现了 View.OnClickListener 接口，所有模式下点击都交给页面的 openAppSettings 处理
 */
public final class PrivacySettingsClickListener implements View.OnClickListener {
    public final int mode;

    public PrivacySettingsClickListener(PrivacySettingsActivity privacySettingsActivity, int i) {
        this.mode = i;
        this.activity = privacySettingsActivity;
    }

    public final PrivacySettingsActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PrivacySettingsActivity.NO_STATE;
        activity.openAppSettings();
    }
}
