/*
 * Checks the app's start path: the manifest's launcher must be SplashActivity, the splash must
 * finish on its own, and the activity it starts next decides the outcome. launch does that shared
 * part and returns the next screen, which next builds. With no saved login that screen is the
 * login screen. After TestSupport.signIn, the login screen finishes at once and starts
 * MainActivity, whose four tabs are then switched through and checked against the fragment shown.
 */
package com.example.nn20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.collect.BadgeDeviceFragment;
import app.collect.DiscoverFragment;
import app.collect.MineFragment;
import app.collect.WallSelectFragment;

import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.SplashActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.guangshen.beambox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher from the manifest, the splash, then login, or with a saved login the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The activity the app starts next, built and shown as Android would. */
    private static Activity next(Application app) {
        // Each call removes one Intent from the Application's queue, so successive calls return
        // successive screens. A null Intent fails the assertion.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app starts another screen", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception lets callers skip a throws clause, and a class the
            // test can't load fails the test.
            throw new AssertionError(e);
        }
    }

    private static Activity launch() {
        // The server is reseeded and BASE_URL set before the splash runs, since the splash may
        // start requests.
        TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The Intent the splash started can be read only after the splash is finishing.
        TestSupport.waitUntil("the splash to go on", splash::isFinishing);
        return next(app);
    }

    @Test
    public void startsOnTheLoginScreen() {
        Activity login = launch();
        assertTrue(login instanceof UnifiedLoginActivity);
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void savedLoginGoesOnToTheMainScreenWhoseTabsSwitchPages() throws Exception {
        // Saving a login before launch changes where the login screen sends the user, which the
        // next assertion relies on.
        TestSupport.signIn("13800000001", "123456");
        Activity login = launch();
        // With a saved login, the login screen finishes during its own setup instead of waiting
        // for input.
        assertTrue(login.isFinishing());
        MainActivity main = (MainActivity) next(RuntimeEnvironment.getApplication());
        // The device page is the first page the main screen shows, and the loop ends on it again.
        TestSupport.waitUntil("the device page", () -> main.currentFragment instanceof BadgeDeviceFragment);
        int[] tabs = {R.id.ll_tab_discover, R.id.ll_tab_works, R.id.ll_tab_mine, R.id.ll_tab_device};
        Class<?>[] pages = {DiscoverFragment.class, WallSelectFragment.class, MineFragment.class, BadgeDeviceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Class<?> page = pages[i];
            // A tab switch must set currentFragment, place the same kind of fragment in
            // fl_main_container and mark the tab view selected. All three are checked for each
            // tab.
            TestSupport.waitUntil(page.getSimpleName(), () -> page.isInstance(main.currentFragment));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
            assertTrue(page.isInstance(shown));
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }
}
