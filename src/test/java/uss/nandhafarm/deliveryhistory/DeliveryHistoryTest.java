package uss.nandhafarm.deliveryhistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        order(id, -2, 1);                                         // 4 days of a litre at 65
        DeliveryHistory activity = Robolectric.buildActivity(DeliveryHistory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview_products);
        TextView balance = activity.findViewById(R.id.balance);
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 4 && balance.length() > 0);
        assertEquals(day(-2), rowText(list, 0, R.id.date));
        assertEquals(day(1), rowText(list, 3, R.id.date));
        assertEquals("NANDHAA Farm Fresh Cow Milk", rowText(list, 0, R.id.product));
        assertEquals("3", text(activity, R.id.pending_bottle));
        assertEquals("\u20B9 -260", balance.getText().toString());

        activity.findViewById(R.id.date).performClick();
        pick(-1);
        assertEquals(day(-1), text(activity, R.id.date));
        activity.findViewById(R.id.searchdate).performClick();
        Harness.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(day(-1), rowText(list, 0, R.id.date));
        assertEquals("Delivered", rowText(list, 0, R.id.status));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh);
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
    }

    /** A litre of milk a day from today+from to today+to, as the cart uploads it. */
    private static void order(String customer, int from, int to) {
        Harness.request(URL.UploadOrder, "user_id=" + customer + "&orders=" + Uri.encode(("{'order':[{'item_id':'1','unit_price':'65',"
                + "'qty':'1 ','from_date':'" + day(from) + "','end_date':'" + day(to) + "','category_type':'Milk','bottle_fees':'Bottle',"
                + "'orderdays':'Daily'}]}").replace('\'', '"')));
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    private static void pick(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(DeliveryHistory activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
