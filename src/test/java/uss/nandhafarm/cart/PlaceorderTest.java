/*
 * Tests checkout from the cart to Placeorder and the order upload. The shipping block is filled
 * from stored profile keys. A payment type is required before placing an order. A cash-on-delivery
 * order is uploaded, the server marks it Acknowledged, and the cart is emptied. The pay-now path
 * fails and leaves the cart as it was. A missing address, no network or a refused upload each stop
 * the order. Each check reads the order history from the server by the signed-in user's id.
 */
package uss.nandhafarm.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.products.ProductDetails;
import uss.nandhafarm.shippingaddress.ShippingAddress;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.URL;

@RunWith(RobolectricTestRunner.class)
public class PlaceorderTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Test
    public void codOrderIsUploadedWithItsItemsAcknowledgedAndEmptiesTheCart() throws Exception {
        String id = Harness.signIn();
        store("first_name", "Ravi", "Doorno", "12", "street", "Main St", "city", "Coimbatore", "pincode", "641001", "state", "Tamil Nadu");
        // Passing true adds the sample row, so the subtotal is 900 for two ghee plus 65 for the
        // sample, which is 965.0. No charge is added to the grand total.
        Placeorder order = checkout(true);
        assertEquals("Ravi", Harness.text(order, R.id.shippingname));
        assertEquals("12,Main St, Coimbatore, 641001, Tamil Nadu", Harness.text(order, R.id.shippingaddress));
        assertEquals(AppController.getInstance().getPrefManager().getvalue("mobile"), Harness.text(order, R.id.shippingmobileno));
        assertEquals("₹965.0 ₹965.0", Harness.text(order, R.id.sub_total_value) + " " + Harness.text(order, R.id.grand_total_value));

        order.findViewById(R.id.place_order).performClick();
        assertEquals("Please Select Payment Type", Harness.toast());
        order.findViewById(R.id.radio_cod).performClick();
        order.findViewById(R.id.place_order).performClick();
        // The upload is asynchronous; the completion screen is started only after the server
        // answers.
        Harness.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(0, getRecords.CartList().size());

        JSONArray items = new JSONArray(Harness.request(URL.OrderHistory + id, null));
        assertEquals(2, items.length());
        JSONObject ghee = items.getJSONObject(0), sample = items.getJSONObject(1);
        // The first uploaded item is the ghee: quantity 2 and total 900.
        assertEquals("Acknowledged 2 900", ghee.getString("order_status") + " " + ghee.getString("qty") + " " + ghee.getString("total_amount"));
        // The sample is scheduled from tomorrow, not today.
        assertEquals(LocalDate.now().plusDays(1).toString(), sample.getString("from_date"));
        // Built from the started intent, this screen shows the order code the server gave.
        OrderCompletedFragment completed = Robolectric.buildActivity(OrderCompletedFragment.class, done).setup().get();
        assertEquals("Your order " + ghee.getString("order_code") + " has been placed", Harness.text(completed, R.id.order_message));
    }

    @Test
    public void payNowGoesToThePaymentStandInWhoseUnpaidAnswerKeepsTheCart() throws Exception {
        String id = Harness.signIn();
        // Only shipping-prefixed keys are stored here, and they alone fill the same name and
        // address fields.
        store("shippingname", "Meena", "shippingDoorno", "7", "shippingstreet", "Lake Rd", "shippingcity", "Coimbatore",
                "shippingpincode", "641002", "shippingstate", "Tamil Nadu");
        Placeorder order = checkout(false);
        assertEquals("Meena", Harness.text(order, R.id.shippingname));
        assertEquals("7,Lake Rd, Coimbatore, 641002, Tamil Nadu", Harness.text(order, R.id.shippingaddress));

        order.findViewById(R.id.radio_paynow).performClick();
        order.findViewById(R.id.place_order).performClick();
        Harness.waitFor(() -> "Transaction Failed please try again.".equals(Harness.toast()));
        // The payment fails, so the single ghee row stays in the cart and nothing reaches the
        // server.
        assertEquals(1, getRecords.CartList().size());
        assertEquals("{\"data\":\"No Orders\"}", Harness.request(URL.OrderHistory + id, null));
    }

    @Test
    public void withoutAnAddressShippingAddressOpensAndOfflineOrRefusedUploadsAlertAndGiveTheScreenBack() throws Exception {
        Harness.signIn();
        Placeorder order = checkout(false);
        // With no address stored, the screen sends the user straight to ShippingAddress.
        assertEquals(ShippingAddress.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        order.findViewById(R.id.radio_cod).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) order.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        order.findViewById(R.id.place_order).performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A user id of 0 makes the server refuse the upload.
        store("id", "0");
        order.findViewById(R.id.place_order).performClick();
        Harness.waitFor(() -> "Order failure try again".equals(Harness.dialogMessage()));
        assertEquals(1, getRecords.CartList().size());
        // After the refusal the window must not stay untouchable, so the user can act on the
        // screen again.
        assertEquals(0, order.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Takes keys and values in alternating order. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static void store(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            AppController.getInstance().getPrefManager().StoreUserProfile(pairs[i], pairs[i + 1]);
        }
    }

    /** Puts two ghee (and a cow milk sample) in the cart through the app and goes from the cart to Placeorder. */
    private static Placeorder checkout(boolean withSample) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetails details = Harness.openProduct(main, "NANDHAA Pure Cow Ghee 500 ml", R.id.addtocart);
        // One plus click raises the quantity to 2 before the ghee is added.
        details.findViewById(R.id.plus).performClick();
        details.findViewById(R.id.addtocart).performClick();
        if (withSample) {
            details = Harness.openProduct(main, "NANDHAA Farm Fresh Cow Milk", R.id.sample);
            details.findViewById(R.id.addtocart).performClick();
        }
        details.findViewById(R.id.cartlayout).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView list = cart.findViewById(R.id.listview_products);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The checkout button is in the list's last item, so the list is scrolled there and the
        // test waits for the button to be bound.
        Harness.waitFor(() -> cart.findViewById(R.id.submit) != null);
        cart.findViewById(R.id.submit).performClick();
        return Robolectric.buildActivity(Placeorder.class, shadowOf(cart).getNextStartedActivity()).setup().get();
    }
}
