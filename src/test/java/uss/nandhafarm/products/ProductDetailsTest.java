/*
 * Covers the product details screen under Robolectric, opened from a row of the main product list
 * through Harness.openProduct. The tests check the count buttons and cart writes for a non-milk
 * product, the ordered checks and pricing for a milk order, a confirm dialog when the server
 * already has an order on those dates, how the start date moves with the order type and time of
 * day, the sample option, the pincode check, and the offline alerts. Each test signs in first, and
 * cart() reads the first row of the local cart table.
 */
package uss.nandhafarm.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {

    private static final String GHEE = "NANDHAA Pure Cow Ghee 500 ml";
    private static final String COW = "NANDHAA Farm Fresh Cow Milk";

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void productRowOpensDetailsWhereCountSetsTotalAndAddWritesTheCart() throws Exception {
        Harness.signIn();
        ProductDetails d = Harness.openProduct(main(), GHEE, R.id.header);
        assertEquals(GHEE, Harness.text(d, R.id.title));
        assertEquals("₹450", Harness.text(d, R.id.total_price));
        // Minus at a count of 1 leaves it at 1, so the count never falls below one.
        d.findViewById(R.id.minus).performClick();
        assertEquals("1", Harness.text(d, R.id.count));
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.plus).performClick();
        d.findViewById(R.id.minus).performClick();
        assertEquals("2", Harness.text(d, R.id.count));
        // A count of 2 at 450 gives 900; the total text gains a decimal once the count changes.
        assertEquals("₹900.0", Harness.text(d, R.id.total_price));

        d.findViewById(R.id.addtocart).performClick();
        assertEquals(Config.addedtocart, Harness.toast());
        assertEquals("1", Harness.text(d, R.id.cartcount));
        assertEquals("2", cart().getQuantity());
        assertEquals("900.0", cart().getAmount());

        // Adding again after the count drops to 1 replaces the cart row rather than adding a
        // second one, leaving one row at 450.0.
        d.findViewById(R.id.minus).performClick();
        d.findViewById(R.id.addtocart).performClick();
        assertEquals("1", Harness.text(d, R.id.cartcount));
        assertEquals(1, getRecords.CartList().size());
        assertEquals("450.0", cart().getAmount());
    }

    @Test
    public void milkOrderIsCheckedInOrderPricedAndAddedWhenTheServerAccepts() throws Exception {
        Harness.signIn();
        ProductDetails d = Harness.openProduct(main(), COW, R.id.addtocart);
        View add = d.findViewById(R.id.addtocart);
        // For the milk product the plain quantity counter is hidden, and the order type, packaging
        // and date controls are used instead.
        assertEquals(View.GONE, d.findViewById(R.id.layout_qty).getVisibility());
        // The add button checks in a fixed order, order type, packaging, start date, end date,
        // then date order, and each failure is a toast.
        add.performClick();
        assertEquals("Please Select Order Type", Harness.toast());
        d.findViewById(R.id.radio_regular).performClick();
        add.performClick();
        assertEquals("Please select Packaging Type", Harness.toast());
        d.findViewById(R.id.radio_bottle).performClick();
        // Choosing a packaging type starts a request that updates the total, so the test polls for
        // it.
        Harness.waitFor(() -> Harness.text(d, R.id.total_price).equals("₹115.0"));
        add.performClick();
        assertEquals("Select Start date", Harness.toast());
        Harness.pickDate(d.findViewById(R.id.start_date), 10);
        add.performClick();
        assertEquals("Select End date", Harness.toast());
        Harness.pickDate(d.findViewById(R.id.end_date), 5);
        add.performClick();
        assertEquals("Start Date Must before to End Date", Harness.toast());
        Harness.pickDate(d.findViewById(R.id.end_date), 20);
        // From day 10 to day 20 is ten days at 65, giving the 650.0 stored below; the total shown
        // is 50 more, which matches the stored package value of 50.
        assertEquals("₹700.0", Harness.text(d, R.id.total_price));

        add.performClick();
        // Adding a milk order waits for the server before the cart count changes, so the test
        // polls for it.
        Harness.waitFor(() -> "1".equals(Harness.text(d, R.id.cartcount)));
        Content row = cart();
        assertEquals(Harness.day(10) + " " + Harness.day(20), row.getStartdate() + " " + row.getEnddate());
        assertEquals("Regular Bottle 50 Daily", row.getOrdertype() + " " + row.getBottle_fees() + " " + row.getPackage_() + " " + row.getOrderdays());
        assertEquals("650.0", row.getAmount());
    }

    @Test
    public void litreRateAndAlternateDaysPriceTheOrderAndAnotherServerAnswerAsksToConfirm() throws Exception {
        // An existing server order from day 30 to day 40 overlaps the dates picked below, which
        // makes the server ask for confirmation.
        order(Harness.signIn(), 30, 40);
        ProductDetails d = Harness.openProduct(main(), COW, R.id.addtocart);
        d.findViewById(R.id.radio_regular).performClick();
        d.findViewById(R.id.radio_alternate).performClick();
        d.findViewById(R.id.radio_additional).performClick();                    // and back: Alternate Days still holds
        d.findViewById(R.id.radio_regular).performClick();
        ((Spinner) d.findViewById(R.id.litre)).setSelection(3);
        d.findViewById(R.id.radio_bottle).performClick();
        // The progress bar hides once the packaging request has returned.
        Harness.waitFor(() -> d.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        Harness.pickDate(d.findViewById(R.id.start_date), 30);
        Harness.pickDate(d.findViewById(R.id.end_date), 37);
        // 520 fits a quantity of 2 at 65 on the four alternate days 30, 32, 34 and 36, with
        // nothing added for the bottle, whose stored fee is 0 here.
        assertEquals("₹520.0", Harness.text(d, R.id.total_price));

        d.findViewById(R.id.addtocart).performClick();
        // Date pickers are alert dialogs too, so the test waits until the latest dialog is
        // something else: the confirm dialog.
        Harness.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You already have an order for this product on these dates", shadowOf(confirm).getTitle().toString());
        // Nothing is written to the cart until the user confirms.
        assertEquals(0, getRecords.CartList().size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "1".equals(Harness.text(d, R.id.cartcount)));
        assertEquals("2 ", cart().getQuantity());
        assertEquals("Alternate Days Bottle 0", cart().getOrderdays() + " " + cart().getBottle_fees() + " " + cart().getPackage_());
        assertEquals("520.0", cart().getAmount());
    }

    @Test
    public void earlyStartDatesMoveByTheOrderTypeAndByWhetherTheServerHasAnOrder() throws Exception {
        String id = Harness.signIn();
        ProductDetails d = Harness.openProduct(main(), COW, R.id.addtocart);
        d.findViewById(R.id.start_date).performClick();
        assertEquals("Please Select Order Type", Harness.toast());
        // The start date rules depend on whether the time is before 16:00, so the expected days
        // are chosen from the current hour.
        boolean before4 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 16;

        d.findViewById(R.id.radio_regular).performClick();
        Harness.pickDate(d.findViewById(R.id.start_date), 2);
        // A Regular order picked for day 2 is moved to day 3, and a dialog says so.
        assertEquals(Harness.day(3), Harness.text(d, R.id.start_date));
        assertEquals("Please note your order will be started on " + Harness.day(3), Harness.dialogMessage());

        d.findViewById(R.id.radio_additional).performClick();
        // Changing the order type clears the chosen start date.
        assertEquals("", Harness.text(d, R.id.start_date));
        Harness.pickDate(d.findViewById(R.id.start_date), 1);
        // An Additional order picked for day 1 becomes day 2 before 16:00 and stays day 1 after.
        assertEquals(Harness.day(before4 ? 2 : 1), Harness.text(d, R.id.start_date));

        order(id, 20, 25);
        d.findViewById(R.id.radio_regular).performClick();
        Harness.pickDate(d.findViewById(R.id.start_date), 1);
        // Once the server has an order, picking a Regular start date stores the isordered flag,
        // and the test waits for it before checking the date.
        Harness.waitFor(() -> AppController.getInstance().getPrefManager().pref.contains("isordered"));
        // With an existing order, a Regular start follows the same rule as Additional instead of
        // moving to day 3.
        assertEquals(Harness.day(before4 ? 2 : 1), Harness.text(d, R.id.start_date));
    }

    @Test
    public void sampleOnAMilkRowAddsASampleDatedTomorrow() throws Exception {
        Harness.signIn();
        MainActivity main = main();
        // Only milk rows show the sample control; the ghee row has it hidden.
        assertEquals(View.GONE, Harness.row(main, GHEE).findViewById(R.id.sample).getVisibility());
        ProductDetails d = Harness.openProduct(main, COW, R.id.sample);
        assertEquals(View.GONE, d.findViewById(R.id.order_type).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.date_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layout_qty).getVisibility());
        assertEquals("Sample Will be delivered within 3 days", Harness.text(d, R.id.sample));

        d.findViewById(R.id.addtocart).performClick();
        assertEquals("1", Harness.text(d, R.id.cartcount));
        Content row = cart();
        assertEquals("1", row.getSample());
        // A sample is stored with sample "1", dated tomorrow for both start and end, and priced at
        // one unit of 65.
        assertEquals(Harness.day(1) + " " + Harness.day(1), row.getStartdate() + " " + row.getEnddate());
        assertEquals("65.0", row.getAmount());
    }

    @Test
    public void pincodeCheckEnablesAddOnlyForAServedPincode() throws Exception {
        Harness.signIn();
        AppController.getInstance().getPrefManager().StoreUserProfile("shippingpincode", "641002");
        ProductDetails d = Harness.openProduct(main(), GHEE, R.id.header);
        EditText pincode = d.findViewById(R.id.pincode);
        TextView status = d.findViewById(R.id.deliverystatus);
        // The pincode field is prefilled from the stored shipping pincode.
        assertEquals("641002", pincode.getText().toString());

        pincode.setText("64100");
        d.findViewById(R.id.btn_checkavailability).performClick();
        // Five digits are refused locally with a toast before any request.
        assertEquals("Please Enter Valid Pincode", Harness.toast());

        pincode.setText("999999");
        d.findViewById(R.id.btn_checkavailability).performClick();
        Harness.waitFor(() -> status.getText().toString().equals("No Delivery Available for Selected Pincode"));
        // An unserved pincode turns the status red and disables adding to the cart.
        assertEquals(Color.parseColor("#ffcc0000"), status.getCurrentTextColor());
        assertFalse(d.findViewById(R.id.addtocart).isEnabled());

        pincode.setText("641001");
        d.findViewById(R.id.btn_checkavailability).performClick();
        Harness.waitFor(() -> status.getText().toString().equals("Delivery Available for Selected Pincode"));
        // A served pincode turns the status green and enables adding again.
        assertEquals(Color.parseColor("#009442"), status.getCurrentTextColor());
        assertTrue(d.findViewById(R.id.addtocart).isEnabled());
    }

    @Test
    public void offlineBottlePincodeAndMilkAddOnlyAlert() throws Exception {
        Harness.signIn();
        ProductDetails d = Harness.openProduct(main(), COW, R.id.addtocart);
        d.findViewById(R.id.radio_regular).performClick();
        Harness.pickDate(d.findViewById(R.id.start_date), 10);
        Harness.pickDate(d.findViewById(R.id.end_date), 20);
        // Going offline after the dates are picked means each later step fails only at the network
        // check.
        Harness.offline(d);

        d.findViewById(R.id.radio_bottle).performClick();
        assertOfflineAlert();
        // The bottle choice is undone when its request cannot be sent.
        assertFalse(((RadioButton) d.findViewById(R.id.radio_bottle)).isChecked());

        ((EditText) d.findViewById(R.id.pincode)).setText("641001");
        d.findViewById(R.id.btn_checkavailability).performClick();
        assertOfflineAlert();

        d.findViewById(R.id.radio_pouch).performClick();
        // The pouch choice needs no request, so the offline check is reached only when adding, and
        // nothing reaches the cart.
        d.findViewById(R.id.addtocart).performClick();
        assertOfflineAlert();
        assertEquals(0, getRecords.CartList().size());
    }

    /**
     * Checks that the latest dialog is showing with the no-network message, then dismisses it so
     * the next check sees a new one.
     */
    private static void assertOfflineAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        alert.dismiss();
    }

    /** A milk order of the cow milk product in bottles (fee paid) at the server, placed directly as setup. */
    private static void order(String id, int from, int to) {
        // The order is sent straight to the server with cash on delivery and a bottle charge of
        // 50, so the screen later sees an existing order on those days.
        String items = "{\"order\":[{\"item_id\":\"1\",\"item_name\":\"\",\"unit_price\":\"65\",\"qty\":\"1\",\"from_date\":\"" + Harness.day(from)
                + "\",\"end_date\":\"" + Harness.day(to) + "\",\"sample\":\"0\",\"category_type\":\"Milk\",\"bottle_fees\":\"Bottle\",\"orderdays\":\"Daily\"}]}";
        Harness.request(URL.UploadOrder, "user_id=" + id + "&payment_method=COD&bottle_charge=50&orders=" + URLEncoder.encode(items, StandardCharsets.UTF_8));
    }

    private static Content cart() {
        // Every test here adds at most one distinct cart row, so the first row is the one under
        // test.
        return getRecords.CartList().get(0);
    }

    private static MainActivity main() {
        // Each call builds a fresh main screen whose product list the tests open details from.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
