/*
 * Tests the selected pet's task page against the test backend: the daily sign-in, task rewards,
 * the day's request, and the exchange of today's steps for golden beans. Every test opens the page
 * for a new pet id because sign-ins and tasks are kept per pet, but beans are kept per user, so
 * each test reads the balance after opening and asserts only the change. Step counts are planted
 * in the step_counter preferences before the page is built, because the page reads them while it
 * starts. The texts and shows helpers walk the view tree so assertions can look inside recycler
 * rows and dialogs without knowing their layouts.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callback.StepCounter;

import com.example.nn20.TestSupport;
import com.example.nn20.custom.CustomJinDouTips;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 22: Polly's task page: the daily sign-in, the daily tasks and the golden beans they give. */
@RunWith(RobolectricTestRunner.class)
public class PollyWorkActivityTest {

    private static String texts(View v) {
        // A TextView, including subclasses such as Button, contributes its text followed by a bar,
        // and its children are not visited. A group contributes its children's texts in
        // depth-first order, and any other view contributes nothing, so a row holding "Feed" and
        // "0/2" yields "Feed|0/2|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Signs Alice in for a pet (sign-ins and tasks are kept per pet) and opens the page. */
    private static PollyWorkActivity open(String petId) throws Exception {
        return open("13800000001", "123456", petId);
    }

    private static PollyWorkActivity open(String phone, String password, String petId) throws Exception {
        TestSupport.signIn(phone, password);
        MMKVUtils.putString("keySelectedDevicePetId", petId);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the step reading done during
        // creation is allowed.
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        return Robolectric.buildActivity(PollyWorkActivity.class, new Intent(app, PollyWorkActivity.class)).setup().get();
    }

    @Test
    public void signingInTodayGivesTheDaysGoldenBeans() throws Exception {
        BackendServer backend = TestSupport.backend();
        PollyWorkActivity a = open("PW-" + System.nanoTime());
        int before = backend.goldenBeans("10001");
        // The tip announcing the 5-bean reward, the balance and the task list arrive separately,
        // so each is awaited on its own.
        TestSupport.waitUntil("the sign-in state", () -> a.tipsText.getText().toString().contains("5 golden beans"));
        TestSupport.waitUntil("the bean count", () -> a.jindouCountText.getText().toString().equals("" + before));
        TestSupport.waitUntil("the daily tasks", () -> texts(a.interactionTasksRecycler).contains("Sunbathe 2 times"));
        assertTrue(texts(a.interactionTasksRecycler).contains("0/2"));
        assertTrue(a.checkInButton.isEnabled());

        a.checkInButton.performClick();
        // A successful sign-in disables the button and changes its label; the balance rises by
        // exactly 5, and the streak shows 1 for a pet that has never signed in.
        TestSupport.waitUntil("the sign-in", () -> !a.checkInButton.isEnabled());
        assertEquals(a.getString(R.string.pets_string_112), a.checkInButton.getText().toString());
        assertEquals(before + 5, backend.goldenBeans("10001"));
        TestSupport.waitUntil("the new bean count", () -> a.jindouCountText.getText().toString().equals("" + (before + 5)));
        assertEquals("1", a.continuousDayText.getText().toString());

        // A second instance built without the original intent must load today's signed-in state
        // rather than offer the sign-in again.
        PollyWorkActivity again = Robolectric.buildActivity(PollyWorkActivity.class).setup().get();
        TestSupport.waitUntil("today's sign-in state", () -> !again.checkInButton.isEnabled());
        assertEquals(a.getString(R.string.pets_string_112), again.checkInButton.getText().toString());
    }

    @Test
    public void doneTasksAndTheDaysRequestAreClaimedOnce() throws Exception {
        BackendServer backend = TestSupport.backend();
        String pet = "PW-" + System.nanoTime();
        // One feed record and three touch records are stored before the page opens, so its first
        // load already sees them.
        backend.addPetRecord(pet, "feed", "fed");
        for (int i = 0; i < 3; i++) backend.addPetRecord(pet, "touch", "stroked");
        PollyWorkActivity a = open(pet);
        TestSupport.waitUntil("the request", () -> a.taskActionButton.getVisibility() == View.VISIBLE);
        TestSupport.waitUntil("the tasks", () -> a.interactionTasksRecycler.getChildCount() == 3);
        // The second of the three rows is the feed task, whose button offers the claim, while the
        // first row's button stays disabled.
        TextView feed = a.interactionTasksRecycler.getChildAt(1).findViewById(R.id.tv_task_button);
        assertEquals(a.getString(R.string.pets_string_95), feed.getText().toString());
        assertFalse(a.interactionTasksRecycler.getChildAt(0).findViewById(R.id.tv_task_button).isEnabled());
        int before = backend.goldenBeans("10001");

        feed.performClick();
        TestSupport.waitUntil("the task claimed", () -> texts(a.interactionTasksRecycler).contains(a.getString(R.string.pets_string_96)));
        // Claiming the feed task adds 3 beans and claiming the request afterwards adds 20 more,
        // which is why the final check is before + 23; both claims then show the claimed label.
        assertEquals(before + 3, backend.goldenBeans("10001"));
        a.taskActionButton.performClick();
        TestSupport.waitUntil("the request claimed", () -> a.taskActionButton.getVisibility() == View.GONE);
        assertEquals(a.getString(R.string.pets_string_96), a.greetingCountText.getText().toString());
        assertEquals(before + 23, backend.goldenBeans("10001"));
    }

    @Test
    public void todaysStepsAreExchangedForBeans() throws Exception {
        BackendServer backend = TestSupport.backend();
        // Writing today's date with 4200 steps before the page opens makes the page treat that
        // count as today's; commit writes it synchronously, so the value is in place before the
        // build.
        RuntimeEnvironment.getApplication().getSharedPreferences("step_counter", 0).edit()
                .putString("last_date", StepCounter.todayDate()).putInt("today_steps", 4200).commit();
        // Bob: the server allows one exchange a day per user, and only this test exchanges
        PollyWorkActivity a = open("13800000002", "password", "PW-" + System.nanoTime());
        TestSupport.waitUntil("today's steps", () -> a.stepCountText.getText().toString().equals("4200"));
        int before = backend.goldenBeans("10002");
        TestSupport.waitUntil("the bean count", () -> a.jindouCountText.getText().toString().equals("" + before));
        assertTrue(a.exchangeButton.isEnabled());

        a.exchangeButton.performClick();
        TestSupport.waitUntil("the exchange", () -> !a.exchangeButton.isEnabled());
        // In this test 4200 steps exchange for 4 beans, and the button is then disabled, so the
        // page offers no second exchange.
        assertEquals(before + 4, backend.goldenBeans("10002"));
        TestSupport.waitUntil("the new bean count", () -> a.jindouCountText.getText().toString().equals("" + (before + 4)));
    }

    private static boolean shows(View v, Class<?> type) {
        // Depth-first search that stops at the first view of the given type, matching subclasses
        // too.
        if (type.isInstance(v)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), type)) return true;
        return false;
    }

    @Test
    public void fewerThan3000StepsOnlyExplain() throws Exception {
        BackendServer backend = TestSupport.backend();
        // 1200 steps are below the 3000 named in the test, so pressing exchange only explains and
        // leaves the balance alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("step_counter", 0).edit()
                .putString("last_date", StepCounter.todayDate()).putInt("today_steps", 1200).commit();
        PollyWorkActivity a = open("PW-" + System.nanoTime());
        TestSupport.waitUntil("today's steps", () -> a.stepCountText.getText().toString().equals("1200"));
        int before = backend.goldenBeans("10001");
        TestSupport.waitUntil("the bean count", () -> a.jindouCountText.getText().toString().equals("" + before));

        a.exchangeButton.performClick();
        // The explanation is recognised by a CustomJinDouTips view somewhere inside the latest
        // dialog's window.
        TestSupport.waitUntil("the explanation", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CustomJinDouTips.class));
        assertEquals(before, backend.goldenBeans("10001"));
    }
}
