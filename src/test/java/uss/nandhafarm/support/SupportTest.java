/*
 * Checks the support screen opened from the main drawer. It covers the cart badge, hidden with an
 * empty cart and showing the row count otherwise, the badge opening the cart, and the back control
 * closing the screen. fromDrawer() clicks a drawer item, takes the intent MainActivity started,
 * and builds Support from it. Cart rows are inserted straight into the shared database before the
 * screen is built.
 */
package uss.nandhafarm.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.AppController;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void drawerOpensSupportWhoseBackClosesIt() throws Exception {
        Harness.signIn();
        Support support = fromDrawer();
        // After a fresh sign-in the cart table holds no rows, so the badge is hidden.
        assertEquals(View.GONE, support.findViewById(R.id.cartbadge).getVisibility());
        support.findViewById(R.id.navigation_layout).performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void cartBadgeCountsTheCartAndOpensIt() throws Exception {
        Harness.signIn();
        // Two identical rows are inserted, so the badge counts rows, not distinct products.
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put("product_name", "Ghee");
            row.put("product_totalamount", "450");
            AppController.getInstance().getDb().insertDetail("cart", row);
        }
        Support support = fromDrawer();
        assertEquals(View.VISIBLE, support.findViewById(R.id.cartbadge).getVisibility());
        // The count shows the number of rows ("2"), not the 900 in total amounts.
        assertEquals("2", ((TextView) support.findViewById(R.id.cartcount)).getText().toString());
        support.findViewById(R.id.cartlayout).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
    }

    private static Support fromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 11 is the drawer entry that starts Support. The screen is rebuilt from the
        // started intent, so any extras it carries reach Support.
        shadowOf((ListView) main.findViewById(R.id.lv_drawer)).performItemClick(11);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Support.class, intent).setup().get();
    }
}
