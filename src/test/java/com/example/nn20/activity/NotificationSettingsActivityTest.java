/*
 * Opens NotificationSettingsActivity and checks that its switches read from, and write straight
 * back to, the notification_settings preferences. The master message_all switch also turns the
 * other switches' enabled state and alpha on and off.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 30: the notification switches, saved in the "notification_settings" preferences. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    @Test
    public void masterSwitchSavesAndGreysTheOthers() {
        // With no saved preferences, the defaults are master on, new-follow off and the other
        // switches enabled.
        NotificationSettingsActivity a = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertTrue(a.messageAllSwitch.isChecked());
        assertFalse(a.newFollowSwitch.isChecked());
        assertTrue(a.likeSwitch.isEnabled());

        // performClick turns the master off, and setChecked on new-follow must save on its own,
        // with no further action.
        a.messageAllSwitch.performClick();
        a.newFollowSwitch.setChecked(true);

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("message_all", true));
        assertTrue(prefs.getBoolean("new_follow", false));
        assertFalse(a.likeSwitch.isEnabled());
        // Disabled switches are also dimmed to half alpha.
        assertEquals(0.5f, a.commentSwitch.getAlpha(), 0.001f);
    }

    @Test
    public void savedStateComesBackOnTheNextVisit() {
        // commit writes synchronously, so the values are in place before setup runs and the
        // activity reads them.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("notification_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("message_all", false).putBoolean("like", false).commit();
        NotificationSettingsActivity a = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertFalse(a.messageAllSwitch.isChecked());
        assertFalse(a.likeSwitch.isChecked());
        // With the saved master off, the other switches come up disabled, not only unchecked.
        assertFalse(a.commentSwitch.isEnabled());
    }
}
