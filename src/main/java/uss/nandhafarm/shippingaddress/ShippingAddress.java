/*
 * Android screen that loads the customer's saved shipping address from the server, shows it in
 * editable fields, and saves changes once the entered pincode is confirmed as deliverable.
 * onCreate binds the views and calls SetAdapter with the still-empty string fields. If the device
 * is connected, it then calls RequestServer, whose success handler copies the JSON values into
 * those strings and calls SetAdapter again to fill the form and cache the values in preferences.
 * The save button runs validate, then checDlivery, and only a "Success" pincode answer leads to
 * uploadShiping. While a save request is pending, the window ignores touches and the progress bar
 * shows, and every response path undoes both.
 */
package uss.nandhafarm.shippingaddress;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class ShippingAddress extends AppCompatActivity implements Myinterface, View.OnClickListener {

    EditText name, email, mobile, doorno, street, area, city, state, pincode;
    ProgressBar progressbar;
    Button saveprofile;
    /**
     * Replaced by a new handler in ObjectCreations, so this instance is only held until onCreate
     * runs.
     */
    DataBaseHandler db = AppController.getInstance().getDb();
    Support support;
    /**
     * These start empty, so the first SetAdapter call from onCreate, made before any response,
     * skips every field and leaves the form blank.
     */
    private String nameStr = "", emailStr = "", mobileStr = "", doornoStr = "", streetStr = "", areaStr = "", cityStr = "", stateStr = "", pincodeStr = "";
    /**
     * Counts fetch retries after failures with no network response; nothing in this class resets
     * it, so the limit applies across the activity's whole life rather than per fetch.
     */
    private int retries = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shippingaddress);
        // Order matters: layoutProperty must bind the EditTexts before SetAdapter writes into
        // them.
        ObjectCreations();
        layoutProperty();
        SetAdapter();
        // Without a connection only the alert is shown and no fetch is retried later, so the form
        // stays empty unless the user types the address.
        if (Support.isConnected(this))
            RequestServer();
        else
            Support.Alert_Dialog(ShippingAddress.this, Config.Alert, Config.Nointernet, "");

    }


    @Override
    public void ObjectCreations() {
        db = new DataBaseHandler(this);
        support = new Support();

    }

    @Override
    public void layoutProperty() {
        // Only seven input fields are bound here; email and mobile are never looked up, so those
        // references stay null in this class.
        name = (EditText) findViewById(R.id.name);
        doorno = (EditText) findViewById(R.id.doorno);
        street = (EditText) findViewById(R.id.street);
        area = (EditText) findViewById(R.id.area);
        city = (EditText) findViewById(R.id.city);
        pincode = (EditText) findViewById(R.id.pincode);
        state = (EditText) findViewById(R.id.state);
        saveprofile = (Button) findViewById(R.id.saveprofile);
        saveprofile.setOnClickListener(this);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        topBarContent();
    }

    private void topBarContent() {
        LinearLayout navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);

        RelativeLayout cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);

        TextView cartcount = (TextView) findViewById(R.id.cartcount);
        RelativeLayout cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);

        // The badge shows the count only when the cart holds at least one item; with zero items it
        // is hidden entirely rather than showing 0.
        if (Support.CartItemCount(ShippingAddress.this) > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartcount, Support.CartItemCount(ShippingAddress.this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }

        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShippingAddress.this, CartActivity.class);
                startActivity(intent);
            }
        });

        // The navigation area acts as a back control by closing this screen and returning to
        // whatever activity started it.
        navigation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the save button registers this activity as its listener, so this comparison is the
        // single path into validation.
        if (v == saveprofile)
            validate();
    }

    /**
     * Fields are checked top to bottom: name, door number, street, area, city, pincode, state. The
     * first blank one shows a message and stops, so the user sees one problem at a time. When
     * every field passes, the pincode check runs only if the device is connected.
     */
    private void validate() {
        if (name.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter Name", ShippingAddress.this);
            return;
        }
        else if (doorno.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter Door No", ShippingAddress.this);
            return;
        }
        else if (street.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter Street Name", ShippingAddress.this);
            return;
        }
        else if (area.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter Area Name", ShippingAddress.this);
            return;
        }
        else if (city.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter City", ShippingAddress.this);
            return;
        }
        else if (pincode.getText().toString().trim().equals("") || (pincode.getText().toString().length() < 6)) {
            Support.Messeage("Please Enter valid pincode", ShippingAddress.this);
            return;
        }
        else if (state.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter State", ShippingAddress.this);
            return;
        }
        else
            if (Support.isConnected(ShippingAddress.this))
                checDlivery();
            else
                Support.Alert_Dialog(ShippingAddress.this, Config.Alert, Config.Nointernet, "");
    }

    @Override
    public void RequestServer() {
        // Unlike the save requests, this fetch shows the progress bar but does not block touches,
        // so the user can type while the address loads.
        progressbar.setVisibility(View.VISIBLE);
        // The customer id from preferences is appended as is to the query string and is not
        // URL-encoded.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.ShippingAddress + "?customer_id=" + AppController.getInstance().getPrefManager().getvalue("id"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                Log.d("Response==", response.toString());
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Because & evaluates both sides, getString("data") runs even when the key is
                    // absent. It then throws a JSONException, which the catch below handles. Any
                    // data value other than "Success" leaves the form untouched.
                    if (jobj.has("data") & jobj.getString("data").equals("Success")){
                        // On Android, getString turns a JSON null into the text "null", which is
                        // why SetAdapter filters that exact string out.
                        nameStr = jobj.getString("name");
                        emailStr = jobj.getString("email");
                        doornoStr = jobj.getString("address1");
                        streetStr = jobj.getString("address2");
                        areaStr = jobj.getString("shipping_address_area");
                        cityStr = jobj.getString("address_city");
                        stateStr = jobj.getString("address_state");
                        pincodeStr = jobj.getString("address_po_code");
                        mobileStr = jobj.getString("mobile");

                        // The second SetAdapter call, now with server values, overwrites whatever
                        // the user typed into those fields during the fetch.
                        SetAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressbar.setVisibility(View.GONE);

                    // Volley leaves networkResponse null when no HTTP response arrived, for
                    // example on a timeout or lost connection. Reading its data then throws
                    // NullPointerException, which routes to the retry branch below.
                    String res = new String(error.networkResponse.data, "utf-8");

                    JSONObject obj = new JSONObject(res);

                    System.out.println(obj);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (UnsupportedEncodingException unx) {
                    unx.printStackTrace();
                } catch (JSONException jx) {
                    jx.printStackTrace();
                }
                catch (NullPointerException ne){
                    // no network response available: retry the request, at most three times and
                    // only while the screen is open
                    if (!isFinishing()) {
                        // Post-increment compares the old value: retries 0, 1 and 2 pass and
                        // trigger a new fetch, so the fourth consecutive failure shows the server
                        // error alert instead.
                        if (retries++ < 3)
                            RequestServer();
                        else
                            Support.Alert_Dialog(ShippingAddress.this, Config.Alert, Config.Servererror, "");
                    }
                }
            }
        });
        // add it to the RequestQueue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public void SetAdapter() {
        // Each field is filled only when its value is non-null, not the text "null" and not empty.
        // Any other field keeps its current text. Accepted values are also cached in preferences
        // under the same keys uploadShiping later overwrites, so the cache mirrors the server copy
        // even if the user never saves.
        if (nameStr != null && !nameStr.equals("null") && !nameStr.equals("")){
            name.setText(nameStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingname", nameStr);
        }
        if (doornoStr != null && !doornoStr.equals("null") && !doornoStr.equals("")){
            doorno.setText(doornoStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingDoorno", doornoStr);
        }
        if (streetStr != null && !streetStr.equals("null") && !streetStr.equals("")){
            street.setText(streetStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingstreet", streetStr);
        }
        if (areaStr != null && !areaStr.equals("null") && !areaStr.equals("")){
            area.setText(areaStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingarea", areaStr);
        }
        if (cityStr != null && !cityStr.equals("null") && !cityStr.equals("")){
            city.setText(cityStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingcity", cityStr);
        }
        if (pincodeStr != null && !pincodeStr.equals("null") && !pincodeStr.equals("")){
            pincode.setText(pincodeStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("shippingpincode", pincodeStr);
        }
        if (stateStr != null && !stateStr.equals("null") && !stateStr.equals("")){
            state.setText(stateStr);
            AppController.getInstance().getPrefManager().StoreUserProfile(Config.KEY_SHIPPING_STATE, stateStr);
        }

    }

    private void checDlivery() {
        progressbar.setVisibility(View.VISIBLE);
        // Touches are blocked so the save button cannot be pressed again while the check is in
        // flight. Both the success and error listeners clear the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The pincode is percent-encoded and appended directly to URL.VerifyPincode, so that base
        // string must end where the pincode value belongs.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.VerifyPincode + Uri.encode(pincode.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    System.out.println("respomse signin is =====" + response);
                    JSONObject jobj = new JSONObject(response);
                    // Only a data value of exactly "Success" continues to the upload. Any other
                    // value tells the user their pincode is not served yet. A response without
                    // data throws and is only logged, leaving the user with no message.
                    if (jobj.getString("data").equals("Success"))
                        uploadShiping();
                    else
                        Support.Alert_Dialog(ShippingAddress.this, Config.Alert, "Sorry, Soon we will add your location (" + pincode.getText().toString() + " )for delivery", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("RESPONSE FAILURE=======" + error);
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Alert_Dialog("Sign In", Config.Servererror, "");
            }
        }) {
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Myinterface callbacks that do no work on this screen; every response is parsed inline in the
     * request listeners above.
     */
    @Override
    public void parser(JSONObject obj) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }


    /**
     * Sends the whole address as query parameters of a single GET. Each field is percent-encoded
     * with Uri.encode, the country is fixed to India, and the customer id comes from preferences.
     * Touches stay blocked until one of the listeners clears the flag.
     */
    private void uploadShiping() {
        progressbar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        String address1 = Uri.encode(doorno.getText().toString());
        String address2 = Uri.encode(street.getText().toString());
        String addressCity = Uri.encode(city.getText().toString());
        String addressState = Uri.encode(state.getText().toString());

        String poCode = Uri.encode(pincode.getText().toString());
        String shippingName = Uri.encode(name.getText().toString());

        String shippingUrl = "http://shop.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=updateProfileAddress&shipping_address1=" + address1 + "&shipping_address2=" + address2 + "&shipping_address_city=" + addressCity + "&shipping_address_state=" + addressState + "&shipping_address_po_code=" + poCode + "&shipping_address_country=India&customer_id=" + AppController.getInstance().getPrefManager().getvalue("id") + "&shipping_name=" + shippingName + "&shipping_address_area=" + Uri.encode(area.getText().toString()) + "&showHTML=0";

        // Uri.encode already turns spaces into %20 in the field values, so this replace only
        // affects spaces in the unencoded parts, such as the customer id.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, shippingUrl.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                try {
                    JSONObject obj = new JSONObject(response);
                    // On success the current form text, not the fetched values, becomes the cached
                    // shipping profile before the screen closes. Any other data value shows the
                    // server's status text and keeps the screen open for corrections.
                    if (obj.getString("data").equals("Success")) {
                        Support.Messeage("Shipping Address Updated", ShippingAddress.this);
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingname", name.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingDoorno", doorno.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingstreet", street.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingarea", area.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingcity", city.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile("shippingpincode", pincode.getText().toString());
                        AppController.getInstance().getPrefManager().StoreUserProfile(Config.KEY_SHIPPING_STATE, state.getText().toString());
                        if (AppController.getInstance().getPrefManager().pref.contains("Doorno"))
                            finish();
                        else
                            finish();
                    } else
                        Support.Alert_Dialog(ShippingAddress.this, "Shipping Address", obj.getString("status"), "");

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(ShippingAddress.this, "Shipping Address", Config.Servererror, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Support.Alert_Dialog(ShippingAddress.this, "Shipping Address", Config.Servererror, "");
            }
        }) {
            // Volley uses getParams only to build POST or PUT bodies, so for this GET request all
            // data travels in the URL built above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);


    }


    /**
     * Posts profile and address fields as form parameters to URL.UpdateProfile. Unlike the
     * shipping upload, success is read from the status key, and only a "Success" value closes the
     * screen. Any other status leaves it open without a message.
     */
    private void uploadProfile() {

        progressbar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL.UpdateProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("Success")) {

                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(ShippingAddress.this, "Shipping Address", Config.Servererror, "");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Support.Alert_Dialog(ShippingAddress.this, "My Profile", Config.Servererror, "");

            }
        }) {
            // Volley reads these values when it builds the request body, not when the request is
            // queued, so they reflect the field text at send time. The customer id again comes
            // from the stored "id" preference.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", AppController.getInstance().getPrefManager().getvalue("id"));
                params.put("email", email.getText().toString());
                params.put("address1", doorno.getText().toString());
                params.put("address2", street.getText().toString());
                params.put("address_area", area.getText().toString());
                params.put("address_city", city.getText().toString());
                params.put("address_state", state.getText().toString());
                params.put("address_po_code", pincode.getText().toString());
                params.put("mobile", mobile.getText().toString());
                params.put("name", name.getText().toString());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    public void ParseJsonArray(JSONArray jsonArray) {

    }

    @Override
    public void Alert_Dialog(String title, String alertMessege, String flag) {

    }

}
