/*
 * Runs the stop-delivery screen against the Harness server. It covers stopping a regular order for
 * chosen days, the order-type and date checks in order, the server's refusal for a milk never
 * ordered, and the offline alert. order() places a regular milk order directly on the server, and
 * the delivery history read back afterwards shows which days were stopped. open() waits for the
 * milk spinner to load and checks its default selection.
 */
package uss.nandhafarm.stopdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.net.Uri;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class StopdeliveryTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void aRegularOrderIsStoppedForTheChosenDays() throws Exception {
        String id = Harness.signIn();
        order(id);                                                // delivered today+1 to today+4
        Stopdelivery activity = open();
        activity.findViewById(R.id.radio_regular).performClick();
        // Stopping from offset 2 to 3 covers two delivery days, both ends included.
        Harness.pickDate(activity.findViewById(R.id.start_date), 2);
        Harness.pickDate(activity.findViewById(R.id.end_date), 3);
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        Harness.waitFor(activity::isFinishing);
        assertEquals("Submitted", Harness.toast());
        // Without a date parameter the history lists the order's days in order. Entry i is offset
        // i + 1, so entries 1 and 2 are offsets 2 and 3, the stopped days.
        JSONArray days = new JSONArray(Harness.request(URL.Request_DeliveryHistory + id, null));
        for (int i = 0; i < 4; i++) {
            // The days before and after the range must stay unmarked, so the stop covers exactly
            // the chosen days.
            assertEquals(i == 1 || i == 2 ? "Yes" : "", days.getJSONObject(i).getString("stop_request"));
        }
    }

    @Test
    public void orderTypeAndDatesAreCheckedInOrderThenTheServerThenTheNetwork() throws Exception {
        order(Harness.signIn());
        Stopdelivery activity = open();
        // The order type is checked before any date.
        assertEquals("Please Select Order Type", Harness.submitToast(activity));
        activity.findViewById(R.id.radio_additional).performClick();
        assertEquals("Select From date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.start_date), 3);
        assertEquals("Select End date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.end_date), 2);
        // An end date earlier than the start is refused before any request is made.
        assertEquals("Start Date Must before to End Date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.end_date), 4);

        ((Spinner) activity.findViewById(R.id.spinner_milk)).setSelection(1);   // a milk never ordered
        // The latest dialog is recorded so the wait below only ends when the click brings a new
        // one.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != picker);
        // Milk index 1 has no order, so the server refuses the stop.
        assertEquals("You have no order for this product on these dates", Harness.dialogMessage());

        Harness.offline(activity);
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertFalse(activity.isFinishing());
    }

    private static void order(String customer) {
        Harness.request(URL.UploadOrder, "user_id=" + customer + "&orders=" + Uri.encode(("{'order':[{'item_id':'1','unit_price':'65',"
                + "'qty':'1 ','from_date':'" + Harness.day(1) + "','end_date':'" + Harness.day(5) + "','category_type':'Milk'}]}").replace('\'', '"')));
    }

    private static Stopdelivery open() {
        Stopdelivery activity = Robolectric.buildActivity(Stopdelivery.class).setup().get();
        Spinner milk = activity.findViewById(R.id.spinner_milk);
        Harness.waitFor(() -> milk.getAdapter() != null);
        // The first milk must be selected by default. The regular-order test relies on it without
        // touching the spinner.
        assertEquals("NANDHAA Farm Fresh Cow Milk", milk.getSelectedItem().toString());
        return activity;
    }
}
