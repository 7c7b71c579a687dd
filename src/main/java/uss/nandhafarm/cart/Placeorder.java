/*
 * Confirms the cart and submits it as an order. On resume it fills the shipping name, mobile and
 * address from stored preferences. It falls back from shipping keys to profile keys, and opens
 * ShippingAddress when neither exists. Place order checks that a payment type is chosen and that
 * the device is online. Cash on delivery uploads at once, while any other choice first runs a
 * Paytm payment and uploads only after a TXN_SUCCESS response. UploadOrders posts the order form,
 * and on success orderAcknowledgement sends the returned order id with the cart total. Only after
 * that succeeds is the local cart table cleared and the completion screen shown. The name, mobile
 * and address fields are shared between setAddress and the request parameters.
 */
package uss.nandhafarm.cart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.R;
import uss.nandhafarm.paymentgateway.Paytm;
import uss.nandhafarm.shippingaddress.ShippingAddress;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

/**
 * Payment Activity
 */

public class Placeorder extends AppCompatActivity implements View.OnClickListener, Myinterface {
    Button btnPlaceorder;
    RadioGroup radibuton;
    private ProgressDialog dialog;
    private Support support;
    private LinearLayout navigation_layout;
    private TextView shippingname, shippingaddress, shippingmobileno;
    TextView subtotal, taxes, grandtotal;
    private Button changeaddres;
    /**
     * Read once at construction; the totals below are prefixed with it.
     */
    String currencySymbol = Support.getCurrencySymbol();
    /**
     * Empty until the user picks a radio button; then it holds the button's text, except that "Pay
     * Now" is stored as "Paytm".
     */
    String selectedPaymenttype = "";
    private DataBaseHandler db;
    Paytm paymentgateway;
    /**
     * Stays empty for cash on delivery. For a Paytm payment it holds the whole success response as
     * JSON text and is sent as the paytmresponse parameter.
     */
    String paytmResponse = "";

    /**
     * Filled by setAddress and its helpers and read later by getParams, so the request carries
     * whatever address was shown last.
     */
    private String name = "", mobile = "";
    private String doorno = "", street = "", area = "", city = "", pincode = "", state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.place_order);
        // ObjectCreations must run before LayoutProperty, because LayoutProperty calls
        // support.CartTotalCount and would otherwise hit a null support.
        ObjectCreations();
        LayoutProperty();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-read on each return to this screen, so an address changed in ShippingAddress is shown
        // and used for the order.
        setAddress();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setAddress();

    }


    @Override
    public void ObjectCreations() {
        db = AppController.getInstance().getDb();
        support = new Support();
        // One progress dialog is reused by both requests; it is not cancelable, so the user waits
        // for a response.
        dialog = new ProgressDialog(Placeorder.this);
        dialog.setMessage(Config.Pleasewait);
        dialog.setCancelable(false);
    }

    public void LayoutProperty() {

        navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
        navigation_layout.setOnClickListener(this);
        shippingname = (TextView) findViewById(R.id.shippingname);
        shippingaddress = (TextView) findViewById(R.id.shippingaddress);
        shippingmobileno = (TextView) findViewById(R.id.shippingmobileno);
        btnPlaceorder = (Button) findViewById(R.id.place_order);
        btnPlaceorder.setOnClickListener(this);
        changeaddres = (Button) findViewById(R.id.address_change);
        changeaddres.setOnClickListener(this);
        radibuton = (RadioGroup) findViewById(R.id.radio_pay_type);
        subtotal = (TextView) findViewById(R.id.sub_total_value);
        taxes = (TextView) findViewById(R.id.tax_value);
        grandtotal = (TextView) findViewById(R.id.grand_total_value);

        radibuton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reads the checked id from the group again rather than using checkedId; the label
                // of the matching RadioButton becomes the payment type.
                int selectedId = radibuton.getCheckedRadioButtonId();

                // find which radioButton is checked by id
                RadioButton selectedRadioButton = (RadioButton) findViewById(selectedId);
                selectedPaymenttype=selectedRadioButton.getText().toString();
                // The label "Pay Now" is mapped to "Paytm"; any other label is stored as its text,
                // and onClick treats only an exact "COD" as cash on delivery.
                if(selectedPaymenttype.equals("Pay Now")){
                    selectedPaymenttype="Paytm";
                }


            }
        });
        // Both totals show the same cart total from Support.CartTotalCount; the tax field is not
        // set here.
        subtotal.setText(currencySymbol + support.CartTotalCount(this));
        grandtotal.setText(currencySymbol + support.CartTotalCount(this));

    }


    @Override
    public void onClick(View v) {
        if (v == btnPlaceorder) {

            // getCheckedRadioButtonId returns -1 when no button in the group is checked.
            boolean radioCheck = radibuton.getCheckedRadioButtonId() == -1;

            if (radioCheck) {

                Support.Messeage("Please Select Payment Type", this);
            } else {
                if (Support.isConnected(this)) {

                    if (selectedPaymenttype.equals("COD")) {
                        UploadOrders();
                    } else {
                        // Every payment type other than "COD" goes through Paytm with the current
                        // cart total.
                        paymentgateway = new Paytm(this, new Support().CartTotalCount(this));
                        paymentgateway.responseCallback(new Paytm.PaytmResponseListerner() {
                            @Override
                            public void returnResponse(JSONObject response) {
                                try {
                                    // Only a TXN_SUCCESS status leads to an upload. Any other
                                    // status uploads nothing and shows nothing, and a response
                                    // without STATUS throws JSONException, which is only printed.
                                    if (response.getString("STATUS").equals("TXN_SUCCESS")) {
                                        paytmResponse = response.toString();
                                        UploadOrders();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } else {
                    Alert_Dialog(Config.Alert, Config.Nointernet, "");
                }
            }
        }
        if (v == changeaddres) {

            screenSwitching2Shipingaddress();

        }

        if (v == navigation_layout) {
            finish();
        }

    }


    private void setAddress() {
        // The name comes from the stored shipping name when present, otherwise from the profile
        // first name.
        if (AppController.getInstance().getPrefManager().pref.contains("shippingname")) {
            name = AppController.getInstance().getPrefManager().getvalue("shippingname");
            shippingname.setText(name);
        } else {
            name = AppController.getInstance().getPrefManager().getvalue("first_name");
            shippingname.setText(name);
        }


        if (AppController.getInstance().getPrefManager().pref.contains("mobile")) {
            mobile = AppController.getInstance().getPrefManager().getvalue("mobile");
            shippingmobileno.setText(mobile);
        }


        // The address source follows the same rule: shipping keys if a shipping name is stored,
        // else profile keys if a first name is stored, else the user is sent to ShippingAddress to
        // enter one.
        if (AppController.getInstance().getPrefManager().pref.contains("shippingname")) {
            getShippingAddress();
        } else if (AppController.getInstance().getPrefManager().pref.contains("first_name")) {
            getCustomerProfileAddress();
        } else {
            screenSwitching2Shipingaddress();
        }

    }

    private void getShippingAddress() {
        // The parts are replaced only when shippingDoorno is stored. Otherwise the earlier values,
        // "" at first, are kept and the line shows just the separators.
        if (AppController.getInstance().getPrefManager().pref.contains("shippingDoorno")) {
            doorno = AppController.getInstance().getPrefManager().getvalue("shippingDoorno");
            street = AppController.getInstance().getPrefManager().getvalue("shippingstreet");
            city = AppController.getInstance().getPrefManager().getvalue("shippingcity");
            pincode = AppController.getInstance().getPrefManager().getvalue("shippingpincode");
            state = AppController.getInstance().getPrefManager().getvalue(Config.KEY_SHIPPING_STATE);

        }
        // Joins the parts as door, street, city, pincode, state: e.g. "12", "Main Rd", "Town",
        // "600001", "State" give "12,Main Rd, Town, 600001, State".
        shippingaddress.setText(doorno + "," + street + ", " + city + ", " + pincode + ", " + state);


    }

    private void getCustomerProfileAddress() {
        // Same rule as getShippingAddress, but reading the profile keys.
        if (AppController.getInstance().getPrefManager().pref.contains("Doorno")) {
            doorno = AppController.getInstance().getPrefManager().getvalue("Doorno");
            street = AppController.getInstance().getPrefManager().getvalue("street");
            area = AppController.getInstance().getPrefManager().getvalue("area");
            city = AppController.getInstance().getPrefManager().getvalue("city");
            pincode = AppController.getInstance().getPrefManager().getvalue("pincode");
            state = AppController.getInstance().getPrefManager().getvalue(Config.KEY_STATE);

        }
        shippingaddress.setText(doorno + "," + street + ", " + city + ", " + pincode + ", " + state);


    }


    /**
     * Builds {"order": [ ... ]} with one object per row from getRecords.Placeorderlist(). Putting
     * the same array under "order" on each pass leaves one key that holds all items; with no rows,
     * the object has no "order" key. A JSONException yields null.
     */
    public JSONObject getOrderItems() {
        JSONObject complete_order = null;

        try {
            complete_order = new JSONObject();
            JSONArray orderitems = new JSONArray();
            JSONObject item_array = new JSONObject();
            ArrayList<Content> orderList = getRecords.Placeorderlist();
            int Size = orderList.size();

            for (int i = 0; i < Size; i++) {
                JSONObject order = new JSONObject();

                order.put("item_id", orderList.get(i).getPsubid());
                order.put("item_name", orderList.get(i).getProductname());
                order.put("unit_price", orderList.get(i).getPeramount());
                order.put("qty", orderList.get(i).getQuantity());
                order.put("from_date", orderList.get(i).getStartdate());
                order.put("end_date", orderList.get(i).getEnddate());
                order.put("sample", orderList.get(i).getSample());
                order.put("category_type", orderList.get(i).getCategory_type());
                order.put("bottle_fees", orderList.get(i).getBottle_fees());
                order.put("orderdays", orderList.get(i).getOrderdays());


                orderitems.put(order);

                complete_order.put("order", orderitems);

            }

            return complete_order;

        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    private void UploadOrders() {
        // The progress dialog and FLAG_NOT_TOUCHABLE keep taps from reaching the screen while the
        // request runs; Alert_Dialog lifts the flag on every failure path.
        dialog.show();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        StringRequest uploadOrder = new StringRequest(Request.Method.POST,
                URL.UploadOrder, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject result = new JSONObject(response);

                    // A "data" value of "Success" moves on to the acknowledgement with the
                    // returned orderid, which is also stored under Config.KEY_ORDERID. Any other
                    // value, an unparsable body or a network error shows the failure dialog.
                    if (result.getString("data").equals("Success")) {

                        AppController.getInstance().getPrefManager().StoreUserProfile(Config.KEY_ORDERID, result.getString("orderid"));
                        orderAcknowledgement(result.getString("orderid"));
                    } else {
                        Support.dismissDialog(dialog);
                        Alert_Dialog("Order", "Order failure try again","");
                    }


                } catch (JSONException e) {
                    Support.dismissDialog(dialog);
                    Alert_Dialog("Order", "Order failure try again","");
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Support.dismissDialog(dialog);
                Alert_Dialog("Order", "Order failure try again","");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("order_status", "New");
                params.put("user_id", AppController.getInstance().getPrefManager().getvalue("id"));
                params.put("payment_method", selectedPaymenttype);
                params.put("shipping_first_name", name);
                params.put("shipping_last_name", name);

                params.put("shipping_address1", doorno);
                params.put("shipping_address2", street);
                params.put("shipping_address_city", city);
                params.put("shipping_address_state", state);
                params.put("shipping_address_po_code", pincode);
                params.put("shipping_address_country", "India");

                params.put("cust_first_name", name);
                params.put("cust_last_name", name);
                params.put("cust_email", "");
                params.put("cust_address1", "");
                params.put("cust_address2", "");

                params.put("order_date", Support.currentdate());
                params.put("customer_mobileno", "");
                params.put("paytmresponse", paytmResponse);
                // The package id that CartActivity stored under "bottle_charge" when the cart was
                // edited.
                params.put("bottle_charge", AppController.getInstance().getPrefManager().getvalue("bottle_charge"));

                //order details
                params.put("orders", getOrderItems().toString());
                return params;
            }

        };


        AppController.getInstance().addToRequestQueue(uploadOrder);

    }

    private void orderAcknowledgement(final String orderId) {
        dialog.show();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The amount sent is the cart total, read before the cart table is cleared in the success
        // branch.
        StringRequest uploadOrder = new StringRequest(Request.Method.GET,
                URL.UploadAcknowledgment + "order_id=" + orderId + "&amount=" + support.CartTotalCount(this), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject result = new JSONObject(response);

                    if (result.getString("data").equals("Success")) {

                        // Clearing the cart, removing bottle_charge and storing the order id under
                        // "isordered" happen only after the server acknowledges, so a failed
                        // acknowledgement leaves the cart in place for another try.
                        db.del_DBTable("cart");
                        AppController.getInstance().getPrefManager().pref.edit().remove("bottle_charge").apply();
                        AppController.getInstance().getPrefManager().StoreUserProfile("isordered", orderId);
                        Support.dismissDialog(dialog);
                        // screenSwitching finishes this activity, so Back from the completion
                        // screen does not return here.
                        screenSwitching();

                    } else {
                        Support.dismissDialog(dialog);
                        Alert_Dialog("Order", "Order failure try again","");
                    }


                } catch (JSONException e) {
                    Support.dismissDialog(dialog);
                    Alert_Dialog("Order", "Order failure try again","");

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Support.dismissDialog(dialog);
                Alert_Dialog("Order", "Order failure try again","");
            }
        }) {
        };

        AppController.getInstance().addToRequestQueue(uploadOrder);

    }


    @Override
    public void parser(JSONObject response) {

    }

    @Override
    public void parserjSonArray(JSONArray jArr) {

    }

    @Override
    public void SetAdapter() {

    }

    @Override
    public void RequestServer() {

    }

    /**
     * Any RuntimeException from showing the dialog is caught and dropped; by then the touch flag
     * has already been cleared.
     */
    public void Alert_Dialog(String title, final String message, String alert_type) {
        // Every failure of the upload or the acknowledgement ends here, so the screen takes
        // touches again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            Support.dialogManagerfromActivity(Placeorder.this, title, message);
        } catch (RuntimeException e) {

        }
    }

    public void screenSwitching() {

        // Starts OrderCompletedFragment through an Intent and finishes this activity.
        startActivity(new Intent(Placeorder.this, OrderCompletedFragment.class));
        finish();
    }

    public void screenSwitching2Shipingaddress() {

        // This activity is not finished, so Back from ShippingAddress returns here and onResume
        // reloads the address.
        startActivity(new Intent(Placeorder.this, ShippingAddress.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void layoutProperty() {

    }

}
