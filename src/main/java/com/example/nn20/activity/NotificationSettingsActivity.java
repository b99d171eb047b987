/*
 * Shows four notification switches whose starting states come from the private
 * "notification_settings" preferences. The "message_all" switch gates the other three. Each
 * switch's changes go to its own NotificationSwitchListener, keyed 0 to 3 in switch order.
 * setChildSwitchesEnabled greys out the three child switches while the master switch is off.
 */
package com.example.nn20.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import app.callback2.NotificationSwitchListener;

import com.guangshen.beambox.R;

import base.BaseActivity;

public class NotificationSettingsActivity extends BaseActivity {

    public ImageView backButton;
    public SwitchCompat messageAllSwitch, newFollowSwitch, likeSwitch, commentSwitch;

    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        // Missing keys default to on, except new_follow, which defaults to off.
        prefs = getSharedPreferences("notification_settings", MODE_PRIVATE);

        backButton = findViewById(R.id.iv_back);
        messageAllSwitch = findViewById(R.id.switch_message_all);
        newFollowSwitch = findViewById(R.id.switch_new_follow);
        likeSwitch = findViewById(R.id.switch_like);
        commentSwitch = findViewById(R.id.switch_comment);

        // States are restored before any listener is attached, so setting them here never calls
        // NotificationSwitchListener.
        messageAllSwitch.setChecked(prefs.getBoolean("message_all", true));
        newFollowSwitch.setChecked(prefs.getBoolean("new_follow", false));
        likeSwitch.setChecked(prefs.getBoolean("like", true));
        commentSwitch.setChecked(prefs.getBoolean("comment", true));

        setChildSwitchesEnabled(messageAllSwitch.isChecked());

        backButton.setOnClickListener(view -> {
            finish();
        });

        messageAllSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this, 0));
        newFollowSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this, 1));
        likeSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this, 2));
        commentSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this, 3));
    }

    /**
     * Only the enabled state and alpha (1.0 or 0.5) change, so a greyed-out child keeps its
     * checked state.
     */
    public final void setChildSwitchesEnabled(boolean enabled) {
        newFollowSwitch.setEnabled(enabled);
        likeSwitch.setEnabled(enabled);
        commentSwitch.setEnabled(enabled);

        float alpha = enabled ? 1.0f : 0.5f;
        newFollowSwitch.setAlpha(alpha);
        likeSwitch.setAlpha(alpha);
        commentSwitch.setAlpha(alpha);
    }
}
