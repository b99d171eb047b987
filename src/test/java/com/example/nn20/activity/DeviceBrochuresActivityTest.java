/*
 * Drives the manuals path end to end: a signed-in main screen switches to the mine page, and a tap
 * there must start DeviceBrochuresActivity. That activity is built from the captured intent and
 * waits for its list to fill from the test backend. A tap on a list row must then start
 * BrowserActivity with a url extra that points at the backend's base address.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.collect.MineFragment;

import com.example.nn20.TestSupport;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 32: the device manuals, opened from the "mine" page, listed from the server; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBrochuresActivityTest {

    @Test
    public void minePageOpensTheManualsWhoseRowOpensItsPage() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_mine).performClick();
        TestSupport.waitUntil("the mine page", () -> main.currentFragment instanceof MineFragment);
        // Empties the queue of started activities so that the next getNextStartedActivity returns
        // the intent from the manuals tap, not one queued while the main screen was starting.
        shadowOf(app).clearNextStartedActivities();
        ((MineFragment) main.currentFragment).brochuresLayout.performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceBrochuresActivity.class.getName(), intent.getComponent().getClassName());
        DeviceBrochuresActivity a = Robolectric.buildActivity(DeviceBrochuresActivity.class, intent).setup().get();
        RecyclerView list = a.recyclerView;
        // Waits for exactly two child views; the checks below read child 1, so the backend's
        // answer decides which entry lands there.
        TestSupport.waitUntil("the manuals", () -> list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.tv_brochure_name);
        assertEquals("Nemo quick start", name.getText().toString());

        list.getChildAt(1).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The url is passed as the failure message, so a wrong address shows in the test report.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(TestSupport.backend().baseUrl()));
    }
}
