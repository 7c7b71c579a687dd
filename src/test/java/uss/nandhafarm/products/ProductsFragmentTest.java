/*
 * Runs the products screen against the Harness server and checks three things: the product list it
 * stores and shows, the pull-to-refresh reload, and what happens with an unknown session or no
 * network. Each test signs in through Harness, builds MainActivity with Robolectric, and polls
 * with Harness.waitFor because the server answers arrive asynchronously. The database behind
 * AppController is shared between the app and the test, so the test reads the same productmaster
 * table the screen fills. pull() calls the refresh listener directly.
 */
package uss.nandhafarm.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.login.SigninActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the whole class, and every test signs in against it.
        Harness.startServer();
    }

    /** Lets every answer the app asked for arrive, so none lands in the next test. */
    @After
    public void answersDelivered() throws Exception {
        // A request still in flight from one test could otherwise write to the database or open a
        // dialog while the next test is running.
        Harness.waitForRequests();
    }

    @Test
    public void serverProductsAreStoredAndListed() throws Exception {
        // signIn returns the customer id. Both the app and the direct request below use it, so
        // they ask the server for the same list.
        String id = Harness.signIn();
        // The product list is fetched straight from the server and used as the expected data, so
        // the test does not hard-code any products.
        JSONArray products = new JSONArray(Harness.request(URL.Products + id, null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview_products);
        // The loop below indexes rows with getChildAt(i), so every product must have a laid-out
        // row first. Waiting for the exact count proves the whole answer has been bound.
        Harness.waitFor(() -> list.getChildCount() == products.length());

        // Rows are compared by position, so the stored order must match the server's order. A
        // cursor with extra or missing rows fails the count check first.
        Cursor stored = AppController.getInstance().getDb().getall("productmaster");
        assertEquals(products.length(), stored.getCount());
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // A fresh cursor sits before the first row, so it moves before each read. Row i of the
            // cursor then pairs with product i.
            stored.moveToNext();
            assertEquals(product.getString("product_id"), stored.getString(stored.getColumnIndex("psubid")));
            assertEquals(product.getString("title"), stored.getString(stored.getColumnIndex("subproductname")));
            View row = list.getChildAt(i);
            assertEquals(product.getString("title"), ((TextView) row.findViewById(R.id.business_name)).getText().toString());
            // The price is shown with a rupee sign in front and nothing else. A price of 65 reads
            // "₹65".
            assertEquals("\u20B9" + product.getString("price"), ((TextView) row.findViewById(R.id.business_price)).getText().toString());
            // date_required equal to 1 shows the sample view. Any other value hides it with GONE,
            // not INVISIBLE.
            assertEquals(product.getInt("date_required") == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.sample).getVisibility());
            ImageView image = row.findViewById(R.id.business_image);
            // The image loads separately from the row. The row only counts as complete once a
            // BitmapDrawable has replaced any placeholder.
            Harness.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        }
        stored.close();
    }

    @Test
    public void pullToRefreshReloadsTheProducts() throws Exception {
        Harness.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview_products);
        Harness.waitFor(() -> list.getChildCount() > 0);
        // The first load's row count is the target the reload must reach again.
        int count = list.getChildCount();

        // Emptying the table first means the count asserted at the end can only come from the
        // reload.
        AppController.getInstance().getDb().del_DBTable("productmaster");
        pull(activity.findViewById(R.id.refresh));
        // This is checked right after onRefresh with no wait, so the adapter must be cleared
        // synchronously, before the server answers.
        assertEquals(0, list.getAdapter().getItemCount());
        Harness.waitFor(() -> list.getChildCount() == count);
        assertEquals(count, AppController.getInstance().getDb().getcount("productmaster"));
    }

    @Test
    public void unknownSessionReturnsToSignInAndOfflineShowsTheAlert() throws Exception {
        // The "unknown-" prefix with a fresh mobile number gives an id the server has never
        // issued.
        AppController.getInstance().getPrefManager().StoreUserProfile("id", "unknown-" + Harness.newMobile());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch to sign-in happens after the server answers, so the test waits for a started
        // activity instead of checking straight away.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent signin = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // CLEAR_TOP has to be set so the sign-in screen replaces the activity stack.
        assertTrue((signin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The bad id is removed from the preferences, so the next launch does not reuse it.
        assertFalse(AppController.getInstance().getPrefManager().pref.contains("id"));
        assertTrue(activity.isFinishing());

        Harness.signIn();
        // Only the network is cut; the sign-in above stays valid, so the only failure left is the
        // missing connection.
        Harness.offline(RuntimeEnvironment.getApplication());
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No wait is needed: the alert must already be showing when setup() returns.
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.listview_products)).getAdapter().getItemCount());
    }

    /**
     * The end of a pull: SwipeRefreshLayout calls its listener when the spinner's view animation
     * ends, which Robolectric does not report, so the listener the fragment set is called here.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // This reads the support library's private field by name. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException and every refresh test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
