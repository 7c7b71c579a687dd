/*
 * Runs the profile screen against the Harness server: loading the profile from the server, local
 * validation order, the server's refusal, the offline alert and a request that gets no answer. The
 * server is written to directly first, so the form's contents can be checked against known values.
 * Saved edits are then read back from the server. URL.Profile is a mutable static, so the last
 * test swaps it and restores it in a finally block.
 */
package uss.nandhafarm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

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
public class ProfileFragmentTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void serverProfileFillsTheFormAndSaveUpdatesIt() throws Exception {
        String id = Harness.signIn();
        // The profile is set directly through the update request, with @ encoded as %40 and spaces
        // as +, so the screen opens on known values.
        Harness.request(URL.UpdateProfile, "customer_id=" + id + "&name=Anu&email=anu%40farm.in&address1=12&address2=Main+St"
                + "&address_area=Gandhipuram&address_city=Coimbatore&address_state=Tamil+Nadu&address_po_code=641001&veg_non_veg=Veg");
        ProfileFragment activity = open();
        assertEquals("Coimbatore", Harness.text(activity, R.id.city));
        assertTrue(((RadioButton) activity.findViewById(R.id.veg)).isChecked());
        PrefManager prefs = AppController.getInstance().getPrefManager();
        // Loading the profile also copies its fields into PrefManager, under keys such as
        // first_name and pincode rather than the server's field names.
        assertEquals("Anu", prefs.getvalue("first_name"));
        assertEquals("641001", prefs.getvalue("pincode"));
        assertEquals("Tamil Nadu", prefs.getvalue(Config.KEY_STATE));

        Harness.type(activity, R.id.city, "Erode");
        activity.findViewById(R.id.nonveg).performClick();
        activity.findViewById(R.id.saveprofile).performClick();
        // A successful save closes the screen. Waiting for that means the server has answered
        // before the toast and the stored data are checked.
        Harness.waitFor(activity::isFinishing);
        assertEquals("Profile Updated", Harness.toast());
        // The saved data is read back from the server rather than the form, so it proves the
        // update reached the server.
        JSONObject saved = new JSONObject(Harness.request(URL.Profile + "?customer_id=" + id, null));
        assertEquals("Erode", saved.getString("address_city"));
        assertEquals("Non-Veg", saved.getString("veg_non_veg"));
    }

    @Test
    public void saveChecksTheFieldsInOrderThenShowsTheServersRefusalThenNeedsTheNetwork() throws Exception {
        Harness.signIn();
        ProfileFragment activity = open();
        // The real mobile number is kept so it can be restored once the invalid-mobile message has
        // been seen.
        String mobile = Harness.text(activity, R.id.mobile);
        // A five-digit mobile is entered early. Its error only appears after the name and veg
        // checks pass, which shows those checks come first.
        Harness.type(activity, R.id.mobile, "98765");
        Harness.save(activity, "Please Enter Name");
        Harness.type(activity, R.id.name, "Anu");
        Harness.save(activity, "Please Select Veg or Non-Veg");
        activity.findViewById(R.id.veg).performClick();
        Harness.save(activity, "Please Enter valid Mobile No");
        Harness.type(activity, R.id.mobile, mobile);
        Harness.save(activity, "Please Enter Email");
        // This email passes the local checks. The "Invalid Email Address" dialog only comes after
        // the request is answered, hence the wait below.
        Harness.type(activity, R.id.email, "anu-at-farm");
        Harness.fillAddress(activity, "641001");
        activity.findViewById(R.id.saveprofile).performClick();
        Harness.waitFor(() -> Harness.dialogMessage() != null);
        assertEquals("Invalid Email Address", Harness.dialogMessage());

        // The same complete form, sent offline, must stop at the alert before any request is made.
        // isFinishing stays false.
        Harness.offline(activity);
        activity.findViewById(R.id.saveprofile).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProfileRequestThatGetsNoAnswerIsRetriedAFewTimesThenAlerts() throws Exception {
        Harness.signIn();
        String profile = URL.Profile;
        // The screen reads URL.Profile when it makes the request, so pointing it at a
        // Harness.answering(null) address changes only that request. alertOf opens the screen and
        // returns the alert it ends with.
        URL.Profile = Harness.answering(null) + "reqprofile.php";
        try {
            assertEquals(Config.Servererror, Harness.alertOf(ProfileFragment.class));
        } finally {
            // The static is restored even when the assertion fails. Otherwise later tests in the
            // same JVM would use the wrong address.
            URL.Profile = profile;
        }
    }

    /** Opens the screen and waits for the server's profile (it always holds the mobile). */
    private static ProfileFragment open() {
        // The mobile number comes from the server's profile and is never empty there. A filled
        // mobile field is therefore the sign that the load has finished.
        ProfileFragment activity = Robolectric.buildActivity(ProfileFragment.class).setup().get();
        Harness.waitFor(() -> !Harness.text(activity, R.id.mobile).isEmpty());
        return activity;
    }
}
