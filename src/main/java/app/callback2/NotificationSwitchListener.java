/*
 * Saves each notification switch of NotificationSettingsActivity to the activity's
 * SharedPreferences as soon as it is toggled, with one listener per switch chosen by mode. Mode 0
 * writes "message_all" and also enables or disables the child switches; 1 writes "new_follow", 2
 * writes "like", and every other mode, including negatives, writes "comment".
 */
package app.callback2;

import android.widget.CompoundButton;

import com.example.nn20.activity.NotificationSettingsActivity;

/**
 * NotificationSettingsActivity 通知开关 OnCheckedChangeListener
 * 各通知开关状态变化分别持久化
 */
public final class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    // 0=all, 1=newFollow, 2=like, 其他=comment
    public final int mode;
    public final NotificationSettingsActivity activity;

    public NotificationSwitchListener(NotificationSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0: {
                NotificationSettingsActivity activity = this.activity;
                // apply() queues the write and returns at once; the master state is stored before
                // the child switches are enabled or disabled.
                activity.prefs.edit().putBoolean("message_all", isChecked).apply();
                activity.setChildSwitchesEnabled(isChecked);
                break;
            }
            case 1:
                activity.prefs.edit().putBoolean("new_follow", isChecked).apply();
                break;
            case 2:
                activity.prefs.edit().putBoolean("like", isChecked).apply();
                break;
            default:
                activity.prefs.edit().putBoolean("comment", isChecked).apply();
                break;
        }
    }
}
