/*
 * Runs the shipping address screen against the Harness server: the address loaded from the server,
 * saving, the field and pincode checks, the offline alert and a request that gets no answer. The
 * server is given an address first, so the form and PrefManager can be checked against it. Saved
 * edits are checked both in PrefManager and on the server. URL.ShippingAddress is a mutable static
 * that the last test swaps and restores in a finally block.
 */
package uss.nandhafarm.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Harness;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.PrefManager;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void serverAddressFillsTheFormAndSaveUploadsAndStoresIt() throws Exception {
        String id = Harness.signIn();
        // The address is written through the server's admin update action, with form-encoded
        // values, so the screen opens on a known address.
        Harness.request("http://shop.example/admin/index.php?_spAction=updateProfileAddress&customer_id=" + id
                + "&shipping_name=Anu&shipping_address1=12&shipping_address2=Main+St&shipping_address_area=Gandhipuram"
                + "&shipping_address_city=Coimbatore&shipping_address_state=Tamil+Nadu&shipping_address_po_code=641001", null);
        ShippingAddress activity = open();
        assertEquals("641001", Harness.text(activity, R.id.pincode));
        PrefManager prefs = AppController.getInstance().getPrefManager();
        // Loading the address also stores it in PrefManager under shipping-prefixed keys.
        assertEquals("Anu", prefs.getvalue("shippingname"));
        assertEquals("Tamil Nadu", prefs.getvalue(Config.KEY_SHIPPING_STATE));

        Harness.type(activity, R.id.street, "Lake Rd");
        Harness.type(activity, R.id.pincode, "641002");
        activity.findViewById(R.id.saveprofile).performClick();
        // A successful save closes the screen. Waiting for that means the upload has been answered
        // before anything is checked.
        Harness.waitFor(activity::isFinishing);
        assertEquals("Shipping Address Updated", Harness.toast());
        // After a save, the new street and pincode are in PrefManager as well as on the server.
        assertEquals("Lake Rd", prefs.getvalue("shippingstreet"));
        assertEquals("641002", prefs.getvalue("shippingpincode"));
        assertEquals("641002", new JSONObject(Harness.request(URL.ShippingAddress + "?customer_id=" + id, null)).getString("address_po_code"));
    }

    @Test
    public void saveChecksTheFieldsThenThePincodeThenTheNetwork() throws Exception {
        Harness.signIn();
        ShippingAddress activity = open();
        Harness.save(activity, "Please Enter Name");
        Harness.type(activity, R.id.name, "Anu");
        // 600001 passes the local checks but is outside the delivery area, so the refusal comes
        // from the server as a dialog, hence the wait.
        Harness.fillAddress(activity, "600001");

        activity.findViewById(R.id.saveprofile).performClick();
        Harness.waitFor(() -> Harness.dialogMessage() != null);
        // The refusal quotes the pincode that was entered.
        assertEquals("Sorry, Soon we will add your location (600001 )for delivery", Harness.dialogMessage());
        // A refused pincode is never written to PrefManager.
        assertEquals("", AppController.getInstance().getPrefManager().getvalue("shippingpincode"));

        Harness.offline(activity);
        // The same filled form, saved offline, stops at the alert with no request sent and the
        // screen left open.
        activity.findViewById(R.id.saveprofile).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAddressRequestThatGetsNoAnswerIsRetriedAFewTimesThenAlerts() throws Exception {
        Harness.signIn();
        String address = URL.ShippingAddress;
        // The screen reads the address URL when it makes the request, so only that request is
        // rerouted to the Harness.answering(null) address.
        URL.ShippingAddress = Harness.answering(null) + "reqshipping.php";
        try {
            assertEquals(Config.Servererror, Harness.alertOf(ShippingAddress.class));
        } finally {
            URL.ShippingAddress = address;
        }
    }

    /** Opens the screen and waits for the server's address. */
    private static ShippingAddress open() {
        ShippingAddress activity = Robolectric.buildActivity(ShippingAddress.class).setup().get();
        // The progress bar is hidden once the server's address has been handled, so it marks the
        // end of loading.
        Harness.waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }
}
