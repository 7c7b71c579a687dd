/*
 * Covers the order history list and its details screen under Robolectric. Orders are placed
 * straight at the server through order(), built from item() rows, and the screen is then opened to
 * check ordering, totals and the items shown for a tapped order. The second test swaps the static
 * OrderHistory URL to make the request fail or return an empty list, and finally goes offline,
 * checking that rows saved to the local table by an earlier successful load stay listed each time.
 * answered() waits until the refresh indicator stops, which marks an answered request.
 */
package uss.nandhafarm.orderhistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Database.Table_keys_fields;
import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void ordersAreListedNewestFirstWithTotalsAndOpenTheirItems() throws Exception {
        String id = Harness.signIn();
        // Traced through item(): from day 0 to the day before day 2 is two days at 65, giving 130;
        // a negative to gives two undated units at 450, giving 900; the order total is 1030.
        String first = order(id, item("1", "65", 0, 2) + "," + item("3", "450", 0, -1));   // 130 + 900
        // Days 1, 2 and 3 at one unit of 99 give 297.
        String second = order(id, item("2", "99", 1, 4));                                  // 297
        OrderHistory activity = Robolectric.buildActivity(OrderHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview_products);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The local table holds one row per ordered item, so two orders with two and one items
        // give 3 rows.
        assertEquals(3, AppController.getInstance().getDb().getcount(Table_keys_fields.ORDER_HISTORY));
        // The newer order comes first.
        assertEquals(second, Harness.rowText(list, 0, R.id.orderid));
        assertEquals("\u20B9 297.0", Harness.rowText(list, 0, R.id.total_amount));
        assertEquals(first, Harness.rowText(list, 1, R.id.orderid));
        assertEquals("\u20B9 1030.0", Harness.rowText(list, 1, R.id.total_amount));

        View row = list.findViewHolderForAdapterPosition(1).itemView;          // a tap on the first order
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the row's centre, sent through the list's own
        // touch handling, make a tap that opens the details screen.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent details = shadowOf(activity).getNextStartedActivity();
        OrderHistoryDetails screen = Robolectric.buildActivity(OrderHistoryDetails.class, details).setup().get();
        assertEquals("Order ID: " + first, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView items = screen.findViewById(R.id.listview_products);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("NANDHAA Farm Fresh Cow Milk", Harness.rowText(items, 0, R.id.product));
        // The date column joins the stored from and end dates, so the item sent with days 0 and 2
        // shows day(0) to day(2).
        assertEquals(Harness.day(0) + " - " + Harness.day(2), Harness.rowText(items, 0, R.id.date));
        // The item was sent with quantity "1 " and is shown as "1".
        assertEquals("1", Harness.rowText(items, 0, R.id.qty));
        assertEquals("\u20B965", Harness.rowText(items, 0, R.id.unit_price));
        assertEquals("\u20B9130", Harness.rowText(items, 0, R.id.total_amount));
        assertEquals("\u20B9900", Harness.rowText(items, 1, R.id.total_amount));
    }

    @Test
    public void theCachedOrdersStayListedWhenTheRequestFailsOrIsOfflineAndAnEmptyAnswerShowsTheMessage() throws Exception {
        String placed = order(Harness.signIn(), item("2", "99", 0, 1));
        OrderHistory online = Robolectric.buildActivity(OrderHistory.class).setup().get();
        RecyclerView first = online.findViewById(R.id.listview_products);
        // This first, successful load writes the order to the local table that the later screens
        // fall back on.
        Harness.waitFor(() -> first.getAdapter().getItemCount() == 1);

        // URL.OrderHistory is a static field that the screen reads on every load; it is saved here
        // and restored in finally so the offline part and later tests use the real request again.
        String orders = URL.OrderHistory;
        try {
            URL.OrderHistory = Harness.answering(null) + "?customer_id=";          // no server answers
            OrderHistory failed = answered();
            RecyclerView cached = failed.findViewById(R.id.listview_products);
            // The failed request leaves the list built from the cached rows.
            assertEquals(1, cached.getAdapter().getItemCount());
            assertEquals(placed, Harness.rowText(cached, 0, R.id.orderid));

            URL.OrderHistory = Harness.answering("[]") + "?customer_id=";
            // An empty array from the server shows the no-content message instead.
            assertEquals(View.VISIBLE, answered().findViewById(R.id.nocontentmsg).getVisibility());
        } finally {
            URL.OrderHistory = orders;
        }

        Harness.offline(online);
        OrderHistory offline = Robolectric.buildActivity(OrderHistory.class).setup().get();
        // Offline, the screen alerts but still lists the cached order with its total of one day at
        // 99.
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        RecyclerView list = offline.findViewById(R.id.listview_products);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(placed, Harness.rowText(list, 0, R.id.orderid));
        assertEquals("\u20B9 99.0", Harness.rowText(list, 0, R.id.total_amount));
    }

    /** Opens the screen and waits until its request is answered. */
    private static OrderHistory answered() {
        OrderHistory activity = Robolectric.buildActivity(OrderHistory.class).setup().get();
        // Polled until refreshing stops, which happens whether the request succeeded, failed or
        // came back empty.
        Harness.waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());
        return activity;
    }

    /** A cart row: a unit a day from today+from up to the day before today+to, or two units undated when to is negative. */
    private static String item(String product, String price, int from, int to) {
        // For example item("2", "99", 1, 4) gives quantity "1 " from day(1) to day(4), while a to
        // of -1 gives quantity "2" with both dates empty.
        return "{'item_id':'" + product + "','unit_price':'" + price + "','qty':'" + (to < 0 ? "2" : "1 ") + "','from_date':'"
                + (to < 0 ? "" : Harness.day(from)) + "','end_date':'" + (to < 0 ? "" : Harness.day(to)) + "'}";
    }

    private static String order(String customer, String items) throws Exception {
        // Single quotes keep the Java strings readable; they are turned into double quotes before
        // the whole order is URL-encoded into the form body.
        String orders = Uri.encode(("{'order':[" + items + "]}").replace('\'', '"'));
        // The server answers with a JSON object whose orderid is returned for the assertions.
        return new JSONObject(Harness.request(URL.UploadOrder, "user_id=" + customer + "&orders=" + orders)).getString("orderid");
    }
}
