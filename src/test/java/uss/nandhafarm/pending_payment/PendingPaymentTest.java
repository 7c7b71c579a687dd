/*
 * Checks the pending payment screen under Robolectric. The test stores a profile name, places a
 * seven-day milk order straight at the server, then opens the screen and expects the pending
 * amount, name, mobile and today's date. Pressing pay gets the failure toast, and the server still
 * reports the same amount pending afterwards.
 */
package uss.nandhafarm.pending_payment;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.PrefManager;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class PendingPaymentTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void thePendingAmountIsShownAndTheUnpaidGatewayAnswerIsReported() throws Exception {
        String id = Harness.signIn();
        PrefManager prefs = AppController.getInstance().getPrefManager();
        prefs.StoreUserProfile("first_name", "Anu");                 // as the profile screen stores it
        // The dates use the dd-MM-yyyy form in which the order request sends them and the screen
        // shows today's date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String today = format.format(c.getTime());
        // Seven days ahead as end date: at one unit of 65 a day this order is quoted as 7 × 65 =
        // 455.
        c.add(Calendar.DATE, 7);
        Harness.request(URL.UploadOrder, "user_id=" + id + "&orders=" + Uri.encode(("{'order':[{'item_id':'1','unit_price':'65','qty':'1 ',"
                + "'from_date':'" + today + "','end_date':'" + format.format(c.getTime()) + "'}]}").replace('\'', '"')));   // quoted as 7 days at 65

        PendingPayment activity = Robolectric.buildActivity(PendingPayment.class).setup().get();
        // The amount loads asynchronously, so the test polls for the ₹ 455 text.
        Harness.waitFor(() -> Harness.text(activity, R.id.pending_amount).equals("\u20B9 455"));
        assertEquals("Anu", Harness.text(activity, R.id.pending_name));
        assertEquals(prefs.getvalue("mobile"), Harness.text(activity, R.id.pending_mobile));
        assertEquals(today, Harness.text(activity, R.id.pending_date));

        activity.findViewById(R.id.paynow).performClick();
        Harness.waitFor(() -> Harness.toast() != null);
        assertEquals("Transaction Failed please try again.", Harness.toast());
        // A failed payment leaves the amount pending at the server unchanged, still 455.
        assertEquals("{\"data\":\"Success\",\"pending_payment\":\"455\"}",
                Harness.request("http://shop.example/admin/index.php?_spAction=pendingPaymentAPI&customer_id=" + id, null));
    }
}
