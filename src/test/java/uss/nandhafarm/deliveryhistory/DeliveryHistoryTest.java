/*
 * Tests the delivery history screen against orders uploaded straight to the server, without the
 * cart. After one multi-day order it checks the rows, the pending bottles and the balance. It then
 * filters to one picked day, and refreshing brings back the full list and clears the pick. It also
 * checks the empty message for a new customer and for a server that answers with an empty list.
 */
package uss.nandhafarm.deliveryhistory;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class DeliveryHistoryTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void deliveriesBottlesAndBalanceThenOneDayThenAllAgainWithoutAPick() throws Exception {
        String id = Harness.signIn();
        order(id, -2, 2);                                         // 4 days of a litre at 65, as the cart prices them
        DeliveryHistory activity = Robolectric.buildActivity(DeliveryHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview_products);
        TextView balance = activity.findViewById(R.id.balance);
        // Four rows cover day -2 to day 1, and the balance is 4 × 65 = 260 owed, shown as a
        // negative amount.
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4 && balance.length() > 0);
        assertEquals(Harness.day(-2), Harness.rowText(list, 0, R.id.date));
        assertEquals(Harness.day(1), Harness.rowText(list, 3, R.id.date));
        assertEquals("NANDHAA Farm Fresh Cow Milk", Harness.rowText(list, 0, R.id.product));
        assertEquals("3", Harness.text(activity, R.id.pending_bottle));
        assertEquals("\u20B9 -260", balance.getText().toString());

        Harness.pickDate(activity.findViewById(R.id.date), -3);
        activity.findViewById(R.id.searchdate).performClick();
        // Nothing was delivered on day -3, so the search shows the no-content message.
        Harness.waitFor(() -> activity.findViewById(R.id.nocontentmsg).getVisibility() == View.VISIBLE);
        Harness.pickDate(activity.findViewById(R.id.date), -1);
        assertEquals(Harness.day(-1), Harness.text(activity, R.id.date));
        activity.findViewById(R.id.searchdate).performClick();
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Harness.day(-1), Harness.rowText(list, 0, R.id.date));
        assertEquals("Delivered", Harness.rowText(list, 0, R.id.status));
        assertEquals(View.GONE, activity.findViewById(R.id.nocontentmsg).getVisibility());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // A pull gesture cannot be performed here, so the listener is read by reflection and
        // called as the gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");  // where the pull gesture ends
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.searchdate).performClick();                  // the pick was reset
        assertEquals("Please select date", Harness.toast());
    }

    @Test
    public void aCustomerWithoutDeliveriesGetsTheEmptyMessage() throws Exception {
        Harness.signIn();
        DeliveryHistory activity = Robolectric.buildActivity(DeliveryHistory.class).setup().get();
        Harness.waitFor(() -> activity.findViewById(R.id.nocontentmsg).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.listview_products)).getAdapter().getItemCount());

        String deliveries = URL.Request_DeliveryHistory;
        // The URL field is static and shared, so it is swapped to a server that answers an empty
        // array. It is restored in the finally block. The customer id is still appended after
        // "?customer_id=".
        URL.Request_DeliveryHistory = Harness.answering("[]") + "?customer_id=";   // the history as an empty list
        try {
            DeliveryHistory empty = Robolectric.buildActivity(DeliveryHistory.class).setup().get();
            // This waits for loading to end rather than for the message, so the message must come
            // from the empty answer itself.
            Harness.waitFor(() -> !((SwipeRefreshLayout) empty.findViewById(R.id.refresh)).isRefreshing());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.nocontentmsg).getVisibility());
        } finally {
            URL.Request_DeliveryHistory = deliveries;
        }
    }

    /** A litre of milk a day from today+from to today+to, as the cart uploads it. */
    private static void order(String customer, int from, int to) {
        // The JSON is written with single quotes and turned into double quotes, then encoded for
        // the form body. The quantity "1 " keeps the trailing space that the cart's litre values
        // carry.
        Harness.request(URL.UploadOrder, "user_id=" + customer + "&orders=" + Uri.encode(("{'order':[{'item_id':'1','unit_price':'65',"
                + "'qty':'1 ','from_date':'" + Harness.day(from) + "','end_date':'" + Harness.day(to) + "','category_type':'Milk','bottle_fees':'Bottle',"
                + "'orderdays':'Daily'}]}").replace('\'', '"')));
    }
}
