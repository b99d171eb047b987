/*
 * Follows one history record from creation to deletion for user 10001. The test clears that user's
 * LitePal rows, sets a device type and the device-selected preference, and opens the main screen.
 * It then writes a three-byte .mp4 into the cache and runs j_2 with its path. After a pause and
 * resume, the home page's history tab must list one image. The test then opens HistoryActivity
 * from the mine page and checks the video and GIF filters. In manage mode it selects a row and
 * deletes it, which must empty both the database and the screen's lists.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.media3.exoplayer.drm.j_2;

import app.collect.HomeFragment;
import app.collect.MineFragment;

import com.example.nn20.TestSupport;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 26: an upload's history record, on the home page's history tab and the history screen, filtered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void anUploadsRecordShowsOnTheHomeTabAndTheHistoryScreenWhereItIsDeleted() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        // Deleting this user's rows first makes the counts below depend only on the record created
        // here.
        for (HistoryImageLitepal old : LitePal.where("userId = ?", "10001").find(HistoryImageLitepal.class)) old.delete(); // other tests' uploads
        Application app = RuntimeEnvironment.getApplication();
        // Both settings are written before setup(), so they are already in place while the main
        // screen is created.
        MMKVUtils.putInt(1, "keyDeviceType");
        app.getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE).edit().putBoolean("device_selected", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        File video = new File(app.getCacheDir(), "clip-" + System.nanoTime() + ".mp4");
        // The bytes are not real video; only the file's path is handed on below.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        TestSupport.waitUntil("the home page", () -> main.currentFragment instanceof HomeFragment);
        // what VideoGifActivity.saveHistory runs after a video upload
        new j_2(main, List.of(video.getPath()), "2026-12-14 10:00:00", "2026-12-14 10:00:00", 3).run();

        HomeFragment home = (HomeFragment) main.currentFragment;
        // Pausing and resuming runs the lifecycle callbacks again, so the home page can pick up
        // the new record before its tab is tapped.
        controller.pause().resume(); // back on the main screen after the upload
        home.historyTab.performClick();
        assertEquals(View.VISIBLE, home.historyGridView.getVisibility());
        assertEquals(1, home.historyAdapter.images.size());

        main.findViewById(R.id.ll_tab_mine).performClick();
        TestSupport.waitUntil("the mine page", () -> main.currentFragment instanceof MineFragment);
        shadowOf(app).clearNextStartedActivities();
        ((MineFragment) main.currentFragment).historyLayout.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // The single record yields two display items; the video filter gives the same two and the
        // GIF filter none.
        assertEquals(2, h.displayItems.size());
        h.tabGif.performClick();
        assertEquals(0, h.displayItems.size());
        h.tabVideo.performClick();
        assertEquals(2, h.displayItems.size());

        h.manageButton.performClick();
        // Waits for two rows in manage mode; child 1 is the one selected for deletion.
        TestSupport.waitUntil("the rows", () -> h.historyList.getChildCount() == 2);
        h.historyList.getChildAt(1).performClick();
        h.deleteLayout.performClick();
        // Checked in the database, not only on screen, so the delete must have reached storage.
        assertTrue(LitePal.where("userId = ?", "10001").find(HistoryImageLitepal.class).isEmpty());
        assertEquals(0, h.displayItems.size());
        assertEquals(h.getString(R.string.common_operation_succes), ShadowToast.getTextOfLatestToast());
        assertTrue(h.allRecords.isEmpty());
    }
}
