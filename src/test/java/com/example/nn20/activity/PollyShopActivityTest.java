/*
 * Exercises the shop screen against the test backend. Goods are bought with the signed-in user's
 * golden beans and land in the backpack of the selected pet, where each item can be sent to the
 * device once. Each test gets its own pet id so the backpack starts empty, while the bean balance
 * belongs to the user, so it is read after the page opens and only its change is asserted.
 */
package com.example.nn20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.TestSupport;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the shop, paid in golden beans, and the backpack of the selected pet, whose items are sent to it. */
@RunWith(RobolectricTestRunner.class)
public class PollyShopActivityTest {

    /** Alice, with a pet of this test's own (the backpack is kept per pet), on the shop page once the goods show. */
    private static PollyShopActivity open() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        // A nanoTime-based id gives every call a new pet and therefore an empty backpack.
        MMKVUtils.putString("keySelectedDevicePetId", "SHOP-" + System.nanoTime());
        Application app = RuntimeEnvironment.getApplication();
        PollyShopActivity a = Robolectric.buildActivity(PollyShopActivity.class, new Intent(app, PollyShopActivity.class)).setup().get();
        // Three goods rows must be laid out before row can search them.
        TestSupport.waitUntil("the goods", () -> a.goodsList.getChildCount() == 3);
        return a;
    }

    private static View row(RecyclerView list, String name) {
        // Only children currently attached to the list are searched, so a row scrolled off screen
        // is not found. The first row whose name starts with the prefix wins, and no match fails
        // the test with the name in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().startsWith(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void buyingPaysInBeansAndFillsTheBackpack() throws Exception {
        BackendServer backend = TestSupport.backend();
        PollyShopActivity a = open();
        // The 50-bean price is checked as a difference, so a balance of 500 must become 450
        // regardless of what earlier tests spent.
        int before = backend.goldenBeans("10001");
        TestSupport.waitUntil("the bean count", () -> a.jindouCount.getText().toString().equals("" + before));
        assertEquals(0, a.backpackItems.size());

        row(a.goodsList, "Sunflower seeds").findViewById(R.id.tv_buy).performClick();
        TestSupport.waitUntil("the purchase", () -> a.getString(R.string.pets_string_87).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 50, backend.goldenBeans("10001"));
        TestSupport.waitUntil("the new bean count", () -> a.jindouCount.getText().toString().equals("" + (before - 50)));
        a.backpackTab.performClick();
        TestSupport.waitUntil("the backpack", () -> a.backpackList.getChildCount() == 1);
        assertTrue(((TextView) a.backpackList.getChildAt(0).findViewById(R.id.tv_name)).getText().toString().startsWith("Sunflower seeds"));

        // Sending the item reloads the backpack, which still shows its one row; a second send of
        // the same item is refused with its own toast.
        a.backpackList.getChildAt(0).findViewById(R.id.tv_buy).performClick();
        TestSupport.waitUntil("the item used", () -> "Sent to the device".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil("the backpack again", () -> a.backpackList.getChildCount() == 1);
        a.backpackList.getChildAt(0).findViewById(R.id.tv_buy).performClick();
        TestSupport.waitUntil("the second use refused", () -> "Already on the device".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tooFewBeansIsRefusedAndChargesNothing() throws Exception {
        BackendServer backend = TestSupport.backend();
        PollyShopActivity a = open();
        int before = backend.goldenBeans("10001");
        row(a.goodsList, "Golden cage").findViewById(R.id.tv_buy).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith can run safely while
        // polling.
        TestSupport.waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Not enough golden beans"));
        // An unchanged balance and an empty backpack show that a refused purchase neither charges
        // nor stores anything.
        assertEquals(before, backend.goldenBeans("10001"));
        assertEquals(0, a.backpackItems.size());
    }
}
