/*
 * Runs the additional-order screen against the Harness server. It covers a successful extra litre,
 * the local date and quantity checks, the server's refusals, cancelling the confirmation, and use
 * while offline. order() places a regular milk order directly on the server and extraOn() reads
 * back the additional quantity for one day, so each test checks what the server recorded. open()
 * waits for the milk spinner to be filled from the server. submit() waits for a new dialog, so an
 * earlier dialog is never read by mistake.
 */
package uss.nandhafarm.schedule_changes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class ScheduleChangesTest {

    /**
     * The confirmation the server's answer brings before an extra order is placed. The positive
     * button sends the order and the negative button drops it.
     */
    private static final String PREPONED = "Please note due to this order your subscription end date will be preponed accordingly.";

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void anExtraLitreIsValidatedConfirmedAndSubmitted() throws Exception {
        String id = Harness.signIn();
        // The order runs from offset 0 to 9 inclusive, and the additional litre below falls inside
        // that range.
        order(id, 9);                                             // a litre a day for 10 days
        ScheduleChanges activity = open();
        choose(activity, 0, 2);                                   // Farm Fresh Cow Milk, "1 " litre
        Harness.pickDate(activity.findViewById(R.id.start_date), 1);
        Harness.pickDate(activity.findViewById(R.id.end_date), 2);
        // The first submit only asks for confirmation. Nothing is stored until the positive button
        // is pressed.
        assertEquals(PREPONED, submit(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(activity::isFinishing);
        assertEquals("Submitted", Harness.toast());
        // The history entry for the start day holds the added quantity.
        assertEquals("1", extraOn(id, 1));
    }

    @Test
    public void datesAndQuantityAreCheckedInOrderThenTheServersAnswersThenTheNetwork() throws Exception {
        String id = Harness.signIn();
        // Three days, offsets 0 to 2, at 65 each makes 195.
        order(id, 2);                                             // 195 worth of milk
        ScheduleChanges activity = open();
        assertEquals("Select From date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.start_date), 1);
        assertEquals("Select End date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.end_date), 1);
        // Equal start and end dates are refused, so the end must fall strictly after the start.
        assertEquals("Start Date Must before to End Date", Harness.submitToast(activity));
        Harness.pickDate(activity.findViewById(R.id.end_date), 2);
        // With both dates valid, the quantity spinner's default selection is the next thing
        // refused.
        assertEquals("Please Select valid Additional Order Quantity", Harness.submitToast(activity));

        choose(activity, 1, 2);                                   // a milk never ordered
        // Milk index 1 has no regular order, so the server refuses the range instead of checking
        // the balance.
        assertEquals("There is no regular order for this date range. Please choose related date.", submit(activity));
        choose(activity, 0, 10);                                  // 5 litres for two days: 650
        // Index 10 is 5 litres; at 65 a litre over two days that costs 5 × 65 × 2 = 650. The
        // server refuses it while index 1 below passes.
        assertEquals("No Sufficient Balance to Proceed Order.", submit(activity));
        choose(activity, 0, 1);
        assertEquals(PREPONED, submit(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button's effect runs on the main looper. Idling it makes sure any request
        // it might send has been made before the history is read.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty additional_order shows that cancelling sent nothing.
        assertEquals("", extraOn(id, 1));

        Harness.offline(activity);
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openedOfflineASubmitAsksForTheQuantity() throws Exception {
        Harness.signIn();
        Harness.offline(RuntimeEnvironment.getApplication());
        // The milk list never loads without the network, yet the local checks still run and stop
        // at the quantity.
        ScheduleChanges activity = Robolectric.buildActivity(ScheduleChanges.class).setup().get();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        Harness.pickDate(activity.findViewById(R.id.start_date), 1);
        Harness.pickDate(activity.findViewById(R.id.end_date), 2);
        assertEquals("Please Select valid Additional Order Quantity", Harness.submitToast(activity));
    }

    private static void order(String customer, int days) {
        // The order JSON is written with single quotes for readability and switched to double
        // quotes before encoding. The qty value "1 " keeps its trailing space.
        Harness.request(URL.UploadOrder, "user_id=" + customer + "&orders=" + Uri.encode(("{'order':[{'item_id':'1','unit_price':'65',"
                + "'qty':'1 ','from_date':'" + Harness.day(0) + "','end_date':'" + Harness.day(days) + "','category_type':'Milk'}]}").replace('\'', '"')));
    }

    private static String extraOn(String customer, int offset) throws Exception {
        // Only the first history entry for that date is read, so the test assumes one entry per
        // day.
        return new JSONArray(Harness.request(URL.Request_DeliveryHistory + customer + "&date=" + Harness.day(offset), null))
                .getJSONObject(0).getString("additional_order");
    }

    private static ScheduleChanges open() {
        ScheduleChanges activity = Robolectric.buildActivity(ScheduleChanges.class).setup().get();
        Spinner milk = activity.findViewById(R.id.spinner_milk);
        Harness.waitFor(() -> milk.getAdapter() != null);
        // Both milks must be listed, because choose() selects index 1 as the milk that was never
        // ordered.
        assertEquals(2, milk.getAdapter().getCount());
        return activity;
    }

    private static void choose(ScheduleChanges activity, int milk, int litres) {
        ((Spinner) activity.findViewById(R.id.spinner_milk)).setSelection(milk);
        ((Spinner) activity.findViewById(R.id.spinner_qty)).setSelection(litres);
    }

    /** Submits and returns the message of the dialog the server's answer brings. */
    private static String submit(ScheduleChanges activity) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        // The dialog captured before the click may be an earlier one or null. Waiting for a
        // different instance means the message read is the one this click brought.
        Harness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return Harness.dialogMessage();
    }
}
