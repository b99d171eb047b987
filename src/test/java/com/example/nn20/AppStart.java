/*
 * Drives the whole app from its launcher Intent through splash, login and main screen against a
 * local BackendServer and a WifiDevice, and records every screen it reaches. The single test
 * starts the server and the device first and points the app's settings at them. Each later screen
 * is then built by show from the Intent the previous screen started, so the app's own navigation
 * sets the order. Every screen passes through snap, which prints its visible texts through print
 * and collect and draws it to a numbered PNG. The shots counter is the only state these methods
 * share.
 */
package com.example.nn20;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.guangshen.beambox.R;

import device.WifiDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false): the backend and device
 * stand-ins on this machine, the app's settings pointed at them, then the app as Android starts it (MyApplication, the
 * launcher activity of the manifest), following its own navigation with the main looper running. A person's part is
 * played on the login screen (accept the privacy notice, sign in as a seeded user) and on the main screen's tabs.
 * Each screen reached is printed (activity, visible texts) and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Number of pictures written so far. snap increments it before building the file name, so the
     * first file is 01-… and the file order follows the order in which screens were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // Must run before the app makes any request: it reseeds the server and sets
        // ApiConfig.BASE_URL, which the app's network code reads.
        TestSupport.backend();
        WifiDevice device = new WifiDevice().start();
        TestSupport.useDevice(device);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("== application: " + app.getClass().getName());
            // The launcher Intent is read from the manifest, so the first screen is whichever
            // activity the manifest marks as the launcher.
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = show(launcher);
            // The splash has recorded the activity it starts only once it is finishing, so the
            // next Intent can be taken only after this wait.
            TestSupport.waitUntil("the splash to go on", screen::isFinishing);
            // getNextStartedActivity removes the Intent from Robolectric's queue, so a second call
            // would return the one after it.
            Activity login = show(shadowOf(app).getNextStartedActivity());

            // The person: accepts the privacy notice, signs in with a seeded account.
            Dialog notice = ShadowDialog.getLatestDialog();
            // getLatestDialog returns null when no dialog has been shown, so the notice is clicked
            // only if one exists and is still on screen.
            if (notice != null && notice.isShowing()) {
                print("privacy notice", notice.getWindow().getDecorView());
                notice.findViewById(R.id.btn_submit).performClick();
            }
            ((EditText) login.findViewById(R.id.et_account)).setText("alice@example.com");
            // The login screen shows one of two password fields. Whichever one is shown gets the
            // password, so the same steps work for either layout.
            EditText password = login.findViewById(R.id.et_password);
            (password.isShown() ? password : (EditText) login.findViewById(R.id.et_email_password)).setText("123456");
            CheckBox agreement = login.findViewById(R.id.cb_agreement);
            // performClick toggles the box, so clicking one that is already checked would clear
            // it; the check keeps it ticked.
            if (!agreement.isChecked()) {
                agreement.performClick();
            }
            login.findViewById(R.id.btn_login).performClick();
            // Login runs over the network off the main thread. peek waits for the next activity
            // without consuming it, and get then takes it.
            TestSupport.waitUntil("the main screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            Activity main = show(shadowOf(app).getNextStartedActivity());
            snap(main, "device tab");

            // tabs and names are parallel arrays: tabs[i] is labelled names[i]. The device tab
            // comes last, so the tour ends on the page first shot at the line above.
            int[] tabs = {R.id.ll_tab_discover, R.id.ll_tab_works, R.id.ll_tab_mine, R.id.ll_tab_device};
            String[] names = {"discover tab", "works tab", "mine tab", "device tab"};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                // Nothing on the page signals that it has loaded, so each tab gets a fixed 3 s of
                // wall time while waitUntil keeps the main looper running. until is a local
                // because the lambda needs an effectively final value.
                long until = System.currentTimeMillis() + 3000;
                TestSupport.waitUntil(names[i], () -> System.currentTimeMillis() > until);
                snap(main, names[i]);
            }
        } finally {
            device.stop();
        }
    }

    /** Starts the screen the Intent names, as Android would, and shows it once its first work is done. */
    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume and makes it visible, as
        // Android does for a newly started screen.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        // Waits 1.5 s of wall time for the screen's first work, such as requests and delayed
        // posts, and stops early if the screen finishes itself, as the splash does.
        long until = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(c.getSimpleName(), () -> System.currentTimeMillis() > until || a.isFinishing());
        snap(a, "");
        return a;
    }

    private void snap(Activity a, String what) throws Exception {
        View root = a.getWindow().getDecorView();
        print(a.getClass().getSimpleName() + (what.isEmpty() ? "" : " (" + what + ")") + (a.isFinishing() ? " [finishing]" : ""), root);
        // 720×1280 px is the 360×640 dp of the @Config qualifiers at xhdpi (2 px per dp), so the
        // picture matches the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; that result is ignored, and only
        // the file write below can fail.
        dir.mkdirs();
        // Example: if the third shot is MainActivity labelled "works tab", the file is
        // 03-MainActivity-works-tab.png. An empty label drops the dash and the suffix.
        String name = String.format("%02d-%s%s.png", ++shots, a.getClass().getSimpleName(), what.isEmpty() ? "" : "-" + what.replace(' ', '-'));
        try (FileOutputStream o = new FileOutputStream(new File(dir, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen: " + title);
        System.out.println("   texts: " + texts);
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden. Returning here skips the whole
        // subtree, so pages behind other pages add no text.
        if (!v.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and contents are collected too.
        // Texts that are only whitespace are dropped.
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        // Children are visited depth-first in child order, so the printed list follows the layout
        // tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
