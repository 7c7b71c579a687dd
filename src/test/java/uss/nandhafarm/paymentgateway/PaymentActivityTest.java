/*
 * Checks the payment screen under Robolectric against the local server. The first test fills the
 * cart table with two totals, opens the screen, and expects the gateway result toast to report a
 * failed transaction for their sum and the screen's order id, with a checksum equal to one
 * requested directly from the server for the same values. The second test points the checksum URL
 * at an answer without a hash and expects the server-error alert, restoring the URL afterwards.
 */
package uss.nandhafarm.paymentgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void checksumForTheCartTotalStartsAPaymentThatComesBackUnpaid() throws Exception {
        String id = Harness.signIn();
        // Only the total column is set; the screen sums these rows, so 450 + 130 gives the 580.0
        // amount checked below.
        for (String total : new String[] {"450", "130"}) {
            ContentValues row = new ContentValues();
            row.put("product_totalamount", total);
            AppController.getInstance().getDb().insertDetail("cart", row);
        }
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Harness.waitFor(() -> Harness.toast() != null);
        // The gateway result arrives as one toast string of KEY=value pairs, so each part is
        // checked with contains.
        assertTrue(Harness.toast().contains("STATUS=TXN_FAILURE"));
        assertTrue(Harness.toast().contains("TXNAMOUNT=580.0"));
        assertTrue(Harness.toast().contains("ORDERID=" + activity.orderId));
        // Asking the server again for the same order id, user and amount must give the same hash
        // the screen used.
        String expected = new JSONObject(Harness.request(URL.Generate_checksum + "ORDER_ID=" + activity.orderId
                + "&user_id=" + id + "&amount=580.0", null)).getString("CHECKSUMHASH");
        assertEquals(expected, activity.checkSum);
    }

    @Test
    public void aChecksumAnswerWithoutTheHashAlerts() throws Exception {
        Harness.signIn();
        String checksum = URL.Generate_checksum;
        // The answer lacks a CHECKSUMHASH field; the real URL is put back in finally so later
        // tests reach the server.
        URL.Generate_checksum = Harness.answering("{\"data\":\"Failed\"}") + "?";
        try {
            assertEquals(Config.Servererror, Harness.alertOf(PaymentActivity.class));
        } finally {
            URL.Generate_checksum = checksum;
        }
    }
}
