/*
 * Drives the cart through the app's own product screens. Items are added on ProductDetails opened
 * from the home screen, the cart is opened from the cart icon, and then rows are edited, removed
 * and totalled. It checks both the rows on screen and the saved cart from getRecords.CartList().
 * That list keeps insertion order, so each test adds ghee first and relies on it being index 0.
 * The change-quantity dialog is tested for plain items, which take a typed quantity, and milk,
 * which takes litres, dates and days.
 */
package uss.nandhafarm.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.products.ProductDetails;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private static final String GHEE = "NANDHAA Pure Cow Ghee 500 ml";
    private static final String COW = "NANDHAA Farm Fresh Cow Milk";
    private static final String A2 = "NANDHAA A2 Desi Cow Milk";

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void cartShowsRowsAndTotalSavesATypedQuantityDeletesRowsAndShowsTheEmptyText() throws Exception {
        Harness.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetails ghee = Harness.openProduct(main, GHEE, R.id.addtocart);
        ghee.findViewById(R.id.addtocart).performClick();
        ghee.findViewById(R.id.plus).performClick();
        // A second add of the same product changes the existing row instead of adding one, which
        // is why the cart later shows quantity 2.
        ghee.findViewById(R.id.addtocart).performClick();                      // updates the row
        ProductDetails sample = Harness.openProduct(main, COW, R.id.sample);
        sample.findViewById(R.id.addtocart).performClick();
        CartActivity cart = cart(sample);

        View row = Harness.row(cart, GHEE);
        // The row shows the unit price, the quantity and their product: 450 × 2 = 900.0.
        assertEquals("₹\t450 2 ₹900.0", text(row, R.id.business_price) + " " + text(row, R.id.quantity) + " " + text(row, R.id.total_amount));
        assertEquals(View.GONE, row.findViewById(R.id.datevelue).getVisibility());
        assertEquals("It will be delivered in 3 days", text(Harness.row(cart, COW), R.id.datevelue));
        // The footer sums all rows, and the 65 difference is the sample row: 900 + 65 = 965.0.
        assertEquals("₹965.0", footerTotal(cart));

        row.findViewById(R.id.change_qty).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.morequantity)).setText("3");
        dialog.findViewById(R.id.dialog_update_cart_item_save_btn).performClick();
        // The save reaches the row asynchronously, so the test waits for the new total: 450 × 3 =
        // 1350.0. The footer then becomes 1350 + 65 = 1415.0.
        Harness.waitFor(() -> text(Harness.row(cart, GHEE), R.id.total_amount).equals("₹1350.0"));
        assertEquals("3", text(Harness.row(cart, GHEE), R.id.quantity));
        assertEquals("₹1415.0", footerTotal(cart));

        Harness.row(cart, GHEE).findViewById(R.id.remove_cart).performClick();
        assertEquals(1, getRecords.CartList().size());
        assertEquals(COW, getRecords.CartList().get(0).getProductname());
        Harness.row(cart, COW).findViewById(R.id.remove_cart).performClick();
        assertEquals(0, getRecords.CartList().size());
        // Removing the last row must show the empty-cart text.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.textnocart).getVisibility());
    }

    @Test
    public void milkDialogRepricesByLitresDatesAndDaysAndChecksWhatItSaves() throws Exception {
        Harness.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetails ghee = Harness.openProduct(main, GHEE, R.id.addtocart);
        // Ghee is added first so the milk lands at index 1 of CartList.
        ghee.findViewById(R.id.addtocart).performClick();
        ProductDetails milk = Harness.openProduct(main, A2, R.id.addtocart);
        milk.findViewById(R.id.radio_regular).performClick();
        milk.findViewById(R.id.radio_pouch).performClick();
        Harness.pickDate(milk.findViewById(R.id.start_date), 10);
        Harness.pickDate(milk.findViewById(R.id.end_date), 15);
        milk.findViewById(R.id.addtocart).performClick();
        Harness.waitFor(() -> getRecords.CartList().size() == 2);
        CartActivity cart = cart(milk);

        Dialog dialog = change(cart, A2);
        // Milk rows hide the typed quantity and use the litre spinner. Its items carry a trailing
        // space, as "1 " shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.morequantity).getVisibility());
        assertEquals("1 ", ((Spinner) dialog.findViewById(R.id.qty_litr)).getSelectedItem());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_regular)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_pouch)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_daily)).isChecked());
        // An end date (day 9) before the start date (day 10) must be refused with a toast and
        // nothing saved.
        Harness.pickDate(dialog.findViewById(R.id.end_date), 9);
        dialog.findViewById(R.id.dialog_update_cart_item_save_btn).performClick();
        assertEquals("Start Date Must before to End Date", Harness.toast());
        Harness.pickDate(dialog.findViewById(R.id.end_date), 16);
        ((Spinner) dialog.findViewById(R.id.qty_litr)).setSelection(3);
        Harness.waitFor(() -> true);
        dialog.findViewById(R.id.radio_alternate).performClick();
        dialog.findViewById(R.id.dialog_update_cart_item_save_btn).performClick();
        Content saved = getRecords.CartList().get(1);
        // The double space comes from the saved quantity "2 ", whose trailing space is taken from
        // the spinner item chosen by index 3.
        assertEquals("2  594 Alternate Days " + Harness.day(16), saved.getQuantity() + " " + saved.getAmount() + " " + saved.getOrderdays() + " " + saved.getEnddate());
        assertEquals("₹594 " + Harness.day(10) + " - " + Harness.day(16), text(Harness.row(cart, A2), R.id.total_amount) + " " + text(Harness.row(cart, A2), R.id.datevelue));

        dialog = change(cart, A2);
        dialog.findViewById(R.id.radio_additional).performClick();
        // Choosing additional clears the start date, so saving straight away is refused for a
        // missing date.
        assertEquals("", text(dialog.findViewById(R.id.start_date)));
        dialog.findViewById(R.id.dialog_update_cart_item_save_btn).performClick();
        assertEquals("Please Select Date", Harness.toast());
        dialog.findViewById(R.id.dialog_update_cart_item_cancel_btn).performClick();

        dialog = change(cart, GHEE);
        ((EditText) dialog.findViewById(R.id.morequantity)).setText("0");
        dialog.findViewById(R.id.dialog_update_cart_item_save_btn).performClick();
        assertEquals("Please Enter Valid Quantity", Harness.toast());
        // A quantity of 0 is refused, and ghee's saved quantity stays 1.
        assertEquals("1", getRecords.CartList().get(0).getQuantity());
    }

    /**
     * Opens the change dialog for the named row and returns the most recent dialog, which is the
     * one just opened.
     */
    private static Dialog change(CartActivity cart, String name) {
        Harness.row(cart, name).findViewById(R.id.change_qty).performClick();
        Harness.waitFor(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The grand total lives in the list's last item, which exists only once it is scrolled into
     * view. Scrolling back to 0 returns the first rows to view for later lookups.
     */
    private static String footerTotal(CartActivity cart) {
        RecyclerView list = cart.findViewById(R.id.listview_products);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Harness.waitFor(() -> cart.findViewById(R.id.grandtotal) != null);
        String total = text(cart.findViewById(R.id.grandtotal));
        list.scrollToPosition(0);
        return total;
    }

    /**
     * Robolectric does not launch the intent a click starts, so the cart is built from that intent
     * by hand.
     */
    private static CartActivity cart(Activity from) {
        from.findViewById(R.id.cartlayout).performClick();
        return Robolectric.buildActivity(CartActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }
}
