/*
 * Tests the home screen after a signed-in start: the header texts, the cart badge, the drawer and
 * the exit dialog, plus the version check that blocks an outdated app behind an update dialog.
 * Each test signs in through Harness and builds a fresh MainActivity, so no test depends on
 * another's screen. The server is started once per class. After every test, the requests the app
 * sent are drained so no late answer reaches the next test. The version tests change the server's
 * reported version and always put it back in a finally block.
 */
package uss.nandhafarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;
import uss.nandhafarm.account.FragmentAccount;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.deliveryhistory.DeliveryHistory;
import uss.nandhafarm.feedback.Feedback;
import uss.nandhafarm.orderhistory.OrderHistory;
import uss.nandhafarm.pending_payment.PendingPayment;
import uss.nandhafarm.products.ProductsFragment;
import uss.nandhafarm.profile.ProfileFragment;
import uss.nandhafarm.schedule_changes.ScheduleChanges;
import uss.nandhafarm.shippingaddress.ShippingAddress;
import uss.nandhafarm.stopdelivery.Stopdelivery;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The update dialog's text is compared verbatim, so any change to the wording in the app has
     * to be copied here.
     */
    private static final String OUTDATED = "The Current Version of this App is Outdated. Please Update The App To Continue..!";

    /**
     * Runs once, before any test signs in, because every activity contacts the server from its
     * first start.
     */
    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    /** Lets every answer the app asked for arrive, so none lands in the next test. */
    @After
    public void answersDelivered() throws Exception {
        Harness.waitForRequests();
    }

    @Test
    public void homeShowsTheSessionAndTheDrawerOpensEachScreen() throws Exception {
        Harness.signIn();
        // Stored after sign-in but before the activity is built, because the header is filled
        // while the activity sets up.
        AppController.getInstance().getPrefManager().StoreUserProfile("first_name", "Kavya");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // a screen missing from the manifest fails
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Kavya", Harness.text(activity, R.id.username));
        // The mobile number comes from whatever sign-in left in preferences, so the test reads it
        // back instead of fixing a value.
        assertEquals(AppController.getInstance().getPrefManager().getvalue("mobile"), Harness.text(activity, R.id.usermobile));
        // The header is the package's versionName with a leading V; for example, versionName "1.0"
        // would show as "V1.0".
        assertEquals("V" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, Harness.text(activity, R.id.versionname));
        // A fresh sign-in has an empty cart, so the badge starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cartbadge).getVisibility());
        assertTrue(content(activity) instanceof ProductsFragment);

        // These are the drawer entries in adapter order. The count check below ties this array to
        // the adapter, so a new entry needs its class added here at the same position.
        Class<?>[] screens = {ProductsFragment.class, ProfileFragment.class, CartActivity.class, ShippingAddress.class,
                DeliveryHistory.class, OrderHistory.class, Feedback.class, ScheduleChanges.class, Stopdelivery.class,
                PendingPayment.class, FragmentAccount.class, uss.nandhafarm.support.Support.class};
        ListView drawer = activity.findViewById(R.id.lv_drawer);
        assertEquals(screens.length, drawer.getAdapter().getCount());
        // The loop walks from the last entry down, so it ends on position 0 and leaves the
        // products fragment in the container.
        for (int position = screens.length - 1; position >= 0; position--) {
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            // Idling lets the click's fragment transaction or activity start finish before it is
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own click started. Entries that are fragments must start nothing.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (Fragment.class.isAssignableFrom(screens[position])) {
                assertNull(started);
                assertEquals(screens[position], content(activity).getClass());
            } else {
                assertEquals(screens[position].getName(), started.getComponent().getClassName());
            }
        }

        // Back on the home screen only asks for confirmation; the activity finishes only after the
        // positive button is pressed.
        activity.onBackPressed();
        assertEquals("Are you sure want to Exit ?", Harness.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cartBadgeShowsTheCountOnlyWhileItIsPositive() throws Exception {
        Harness.signIn();
        for (String product : new String[] {"1", "3"}) {
            ContentValues row = new ContentValues();
            row.put("psubid", product);
            // Two rows with different product ids are inserted, so the badge should read 2.
            AppController.getInstance().getDb().insertDetail("cart", row);
        }
        // The controller is kept so the same activity instance can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View badge = controller.get().findViewById(R.id.cartbadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", Harness.text(controller.get(), R.id.cartcount));

        AppController.getInstance().getDb().del_DBTable("cart");
        // The badge does not follow the table by itself; the test relies on this pause and resume
        // to make it re-read the emptied cart and hide.
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void outdatedAppIsSentToTheStore() throws Exception {
        // The test asks the server for its current version, so it works whatever version the
        // server starts with.
        String current = new JSONObject(Harness.request(URL.FindVersion, null)).getString("version");
        // Appending ".1" makes the server report a newer version; for example, "2.0" becomes
        // "2.0.1". The app must then show the update dialog.
        ShopServer.setVersion(current + ".1");
        try {
            Harness.signIn();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The version answer arrives asynchronously, so the test waits for the dialog to
            // appear instead of asserting at once.
            Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A non-cancelable dialog cannot be dismissed with back or a tap outside, so the
            // update button is the only way out.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(OUTDATED, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());

            dialog.findViewById(R.id.update_btn).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Update opens the store's market: link for this package and closes the dialog.
            assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
            assertFalse(dialog.isShowing());
        } finally {
            // The version is restored so later tests and classes see a matching version again.
            ShopServer.setVersion(current);
        }
    }

    @Test
    public void versionIsCheckedOnEveryStartAndTheWebStoreServesWithoutAStoreApp() throws Exception {
        String current = new JSONObject(Harness.request(URL.FindVersion, null)).getString("version");
        Harness.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This is called directly to drain the first start's version answer, so the null check
        // proves that a matching version shows no dialog.
        answersDelivered();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShopServer.setVersion(current + ".1");
        try {
            // After a full stop, restart and resume, the dialog appears, which shows the check
            // runs again on every start and not only on create.
            controller.pause().stop().restart().start().resume();
            Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            ShopServer.setVersion(current);
        }
        String web = "https://play.google.com/store/apps/details?id=" + controller.get().getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web-store address only.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With unresolvable activities made to fail, nothing handles market:, so the click can
        // only pass if the app falls back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes market:
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_btn).performClick();
        assertEquals(web, shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the fragment currently in R.id.container, or null if none has been added.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
