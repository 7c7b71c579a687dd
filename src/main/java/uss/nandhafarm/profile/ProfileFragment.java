/*
 * Shows the signed-in customer's profile and address in a full-screen form and sends edits back to
 * the server. On start, the views are bound, the cart badge is drawn, and a GET request loads the
 * profile. The response is copied into the string fields, and SetAdapter moves them into the form
 * and the stored preferences. Saving runs validate, which shows only the first failing field's
 * message. When every field passes and a connection exists, uploadProfile posts the form's current
 * text. While a save is in flight, the window ignores touches until either response listener
 * clears the flag.
 */
package uss.nandhafarm.profile;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

/**
 * Although named a fragment, this is an activity. The Myinterface callbacks parser,
 * parserjSonArray and Alert_Dialog are left empty because the server replies are handled inside
 * the Volley listeners.
 */
public class ProfileFragment extends AppCompatActivity implements Myinterface,
    View.OnClickListener {
    Support support;
    EditText name, email, mobile,doorno,street,area,city,pincode,state;
    RadioButton radio_veg, radio_nonveg;
    RadioGroup radiogroup;
    Button saveprofile;
    ProgressBar progressbar;
   /**
    * ObjectCreations replaces this initial handler with a new one bound to this activity as soon
    * as onCreate runs.
    */
   DataBaseHandler db = AppController.getInstance().getDb();
   /**
    * Holds the visible text of the checked diet button and is sent as veg_non_veg. It stays empty
    * until a button in the group becomes checked.
    */
   String selectedgroup = "";
    /**
     * These strings hold the last profile read from the server. SetAdapter treats an empty value,
     * null, or the text "null" as absent.
     */
    private String nameStr = "";
    private String emailStr = "";
    private String mobileStr = "";
    private String doornoStr = "";
    private String streetStr = "";
    private String areaStr = "";
    private String cityStr = "";
    private String stateStr = "";
    private String pincodeStr = "";
    private String vegornonveg = "";
    /**
     * Counts automatic retries of the profile GET. It only increases and is compared in the error
     * listener.
     */
    private int retries = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title removal and
        // fullscreen flags come first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_userprofile);
        // layoutProperty has to run before topBarContent, SetAdapter and RequestServer, because
        // all three use the views it binds. SetAdapter here finds every string still empty, so it
        // fills nothing and stores nothing.
        ObjectCreations();
        layoutProperty();
        topBarContent();
        SetAdapter();
        if (Support.isConnected(ProfileFragment.this)) {
            RequestServer();
        } else {
            Support.Alert_Dialog(ProfileFragment.this, Config.Alert, Config.Nointernet, "");
        }
    }

    @Override
    public void ObjectCreations() {
        db = new DataBaseHandler(ProfileFragment.this);
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        // findViewById needs no cast here because the generic return type is inferred from each
        // field.
        name =  findViewById(R.id.name);
        radiogroup =  findViewById(R.id.gender_group);
        radio_veg =  findViewById(R.id.veg);
        radio_nonveg =  findViewById(R.id.nonveg);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        doorno = findViewById(R.id.doorno);
        street = findViewById(R.id.street);
        area = findViewById(R.id.area);
        city = findViewById(R.id.city);
        pincode = findViewById(R.id.pincode);
        state = findViewById(R.id.state);
        saveprofile = findViewById(R.id.saveprofile);
        // Only the save button is given this activity as its click listener, so onClick's single
        // branch covers every click it receives.
        saveprofile.setOnClickListener(this);
        progressbar =  findViewById(R.id.progressbar);
        // Checking a button in the group, whether by tap or by setChecked in SetAdapter, fires
        // this listener. A profile loaded with "Veg" therefore also fills selectedgroup with that
        // button's label.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = radiogroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)findViewById(checkedRadioButtonId);
                selectedgroup = radioButton.getText().toString();
            }
        });

    }


    private void topBarContent() {


        LinearLayout nav = (LinearLayout) findViewById(R.id.navigation_layout);

        RelativeLayout cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);
        TextView cartcount = (TextView) findViewById(R.id.cartcount);
        RelativeLayout cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);
        // The item count is read twice. When it is above zero, the badge gets its circle
        // background and shows the number; at zero the badge is removed from layout entirely.
        if (Support.CartItemCount(ProfileFragment.this) > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartcount, Support.CartItemCount(ProfileFragment.this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }


        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileFragment.this, CartActivity.class);
                startActivity(intent);
            }
        });


        // The navigation area acts as a back button and simply closes this screen.
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == saveprofile) {
            validate();

        }
    }

    /**
     * The checks run in form order and stop at the first failure, so exactly one message is shown
     * per tap. For mobile, a trimmed empty value or an untrimmed length under 10 fails; "98765" is
     * rejected with length 5. Pincode follows the same rule with 6, so "6410" fails. Email is only
     * checked for being non-empty.
     */
    private void validate() {
        if (name.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter Name",ProfileFragment.this);

        }else if (radiogroup.getCheckedRadioButtonId() == -1){
            Support.Messeage("Please Select Veg or Non-Veg",ProfileFragment.this);

        }else  if (mobile.getText().toString().trim().equals("") | mobile.getText().toString().length() < 10){
            Support.Messeage("Please Enter valid Mobile No",ProfileFragment.this);

        }else  if (email.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter Email",ProfileFragment.this);

        }else  if (doorno.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter Door No",ProfileFragment.this);

        }else  if (street.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter Street Name",ProfileFragment.this);

        }else  if (area.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter Area Name",ProfileFragment.this);

        }else  if (city.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter City",ProfileFragment.this);

        }else  if (pincode.getText().toString().trim().equals("") | pincode.getText().toString().length() < 6){
            Support.Messeage("Please Enter valid pincode",ProfileFragment.this);

        }else  if (state.getText().toString().trim().equals("")){
            Support.Messeage("Please Enter State",ProfileFragment.this);

        }
        else {
            // Connectivity is checked only after every field passes, so an offline user still sees
            // field errors first.
            if (Support.isConnected(ProfileFragment.this)) {
                uploadProfile();
            } else {
                Support.Alert_Dialog(ProfileFragment.this, Config.Alert, Config.Nointernet, "");
            }
        }
    }

    @Override
    public void parser(JSONObject jsonObject) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }

    @Override
    public void Alert_Dialog(String title, String content, String flag) {

    }

    @Override
    public void RequestServer() {
        // The spinner is hidden again by the success listener, by the JSON-error branch, and at
        // the start of the error listener's try block.
        progressbar.setVisibility(View.VISIBLE);
        // The customer id stored in preferences under "id" is appended as the customer_id query
        // parameter.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
            URL.Profile+"?customer_id="+ AppController.getInstance().getPrefManager().getvalue("id"),

            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressbar.setVisibility(View.GONE);

                    Log.d("Response==", response.toString());

                    try {
                        JSONObject responseobject = new JSONObject(response);
                        // Fields are read only when "data" holds the text "Success", and each
                        // value is read from the top level of the same object. If any key is
                        // missing, getString throws part-way. The fields already assigned keep
                        // their new values, but SetAdapter is not called.
                        if (responseobject.has("data") & responseobject.getString("data").equals("Success")) {
                            nameStr = responseobject.getString("name");
                            emailStr = responseobject.getString("email");
                            doornoStr = responseobject.getString("address1");
                            streetStr = responseobject.getString("address2");
                            areaStr = responseobject.getString("address_area");
                            cityStr = responseobject.getString("address_city");
                            stateStr = responseobject.getString("address_state");
                            pincodeStr = responseobject.getString("address_po_code");
                            mobileStr = responseobject.getString("mobile");
                            vegornonveg = responseobject.getString("veg_non_veg");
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

                    // When the failure carries no HTTP response, networkResponse is null. Reading
                    // its data throws NullPointerException, which sends control to the retry
                    // branch below. Otherwise the error body is decoded as UTF-8, parsed as JSON
                    // and printed.
                    String err = new String(error.networkResponse.data, "utf-8");
                    JSONObject j = new JSONObject(err);
                    System.out.println(j);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException n){
                    // No network response available: retry the request, at most three times and
                    // only while the screen is open
                    if (!isFinishing()) {
                        // The post-increment compares the old value. Counts 0, 1 and 2 each
                        // trigger another request, and on the fourth failure the server-error
                        // dialog appears instead. Nothing shown resets the counter, so later
                        // failures in the same screen go straight to the dialog.
                        if (retries++ < 3)
                            RequestServer();
                        else
                            Support.Alert_Dialog(ProfileFragment.this, Config.Alert, Config.Servererror, "");
                    }
                }

            }


        });
        // The request is handed to the app-wide Volley queue, so the listeners run later on the
        // main thread and not inside this call.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    public void ParseJsonArray(JSONArray response) {

    }

    @Override
    public void SetAdapter() {

        // Each present value is written both to its field and to stored preferences under a fixed
        // key. This lets other screens read the profile without another request.
        if (nameStr != null && !nameStr.equals("null") && !nameStr.equals("")) {
            name.setText(nameStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("first_name", nameStr);

        }
        // Only the exact texts "Veg" and "Non-Veg" check a button. Any other value, or a different
        // case such as "veg", leaves the group unchanged, and validation then requires a manual
        // choice.
        if (vegornonveg != null && !vegornonveg.equals("") && !vegornonveg.equals("null") ) {
            if (vegornonveg.equals("Veg")) {
                radio_veg.setChecked(true);
            }

        }
        if (vegornonveg != null && !vegornonveg.equals("") && !vegornonveg.equals("null")) {
            if (vegornonveg.equals("Non-Veg")) {
                radio_nonveg.setChecked(true);
            }

        }
        if (emailStr != null && !emailStr.equals("null") && !emailStr.equals("")) {
            email.setText(emailStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("email", emailStr);

        }
        if (mobileStr != null && !mobileStr.equals("null") && !mobileStr.equals("")) {
            mobile.setText(mobileStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("mobile", mobileStr);

        }
        if (doornoStr != null && !doornoStr.equals("null") && !doornoStr.equals("")) {
            doorno.setText(doornoStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("Doorno", doornoStr);

        }
        if (streetStr != null && !streetStr.equals("null") && !streetStr.equals("")) {
            street.setText(streetStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("street", streetStr);

        }
        if (areaStr != null && !areaStr.equals("null") && !areaStr.equals("")) {
            area.setText(areaStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("area", areaStr);

        }
        if (cityStr != null && !cityStr.equals("null") && !cityStr.equals("")) {
            city.setText(cityStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("city", cityStr);

        }
        if (pincodeStr != null && !pincodeStr.equals("null") && !pincodeStr.equals("")) {
            pincode.setText(pincodeStr);
            AppController.getInstance().getPrefManager().StoreUserProfile("pincode", pincodeStr);

        }

        if (stateStr != null && !stateStr.equals("null") && !stateStr.equals("")) {
            state.setText(stateStr);
            AppController.getInstance().getPrefManager().StoreUserProfile(Config.KEY_STATE, stateStr);

        }

    }

    /**
     * This alternative save sends a JsonObjectRequest with a null JSON body and explicit JSON
     * headers. Its parameter map leaves out veg_non_veg. Its success path matches uploadProfile:
     * show a message and close on "Success", otherwise show the returned status.
     */
    public void uploadProfile1() {


        progressbar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks further taps, including a second save, until a listener clears
        // it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        JsonObjectRequest profileReq = new JsonObjectRequest(Request.Method.POST, URL.UpdateProfile,
            null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response Profile update =========" + response);
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    if (response.getString("status").equals("Success")) {
                        Support.Messeage("Profile Updated", ProfileFragment.this);
                        finish();
                    }
                    else {

                        Support.Alert_Dialog(ProfileFragment.this, "My Profile", response.getString("status"), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the touch flag is cleared here, and then the generic server-error dialog is
                // shown.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Support.Alert_Dialog(ProfileFragment.this, Config.Alert, Config.Servererror, "");
            }
        }) {


            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // A new map is built on each call, and it sets both the request and the accepted
                // media type to JSON.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("Accept", "application/json");
                System.out.println(headers);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customer_id", AppController.getInstance().getPrefManager().getvalue("id"));
                params.put("email", email.getText().toString());
                params.put("address1", doorno.getText().toString());
                params.put("address2", street.getText().toString());
                params.put("address_area", area.getText().toString());
                params.put("address_city", city.getText().toString());
                params.put("address_state", state.getText().toString());
                params.put("address_po_code", pincode.getText().toString());
                params.put("mobile", mobile.getText().toString());
                params.put("name",name.getText().toString());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };


        AppController.getInstance().addToRequestQueue(profileReq);

    }


    /**
     * This is the save used by validate. StringRequest sends the getParams map as a form-encoded
     * POST body. The reply is parsed as JSON, and its "status" value decides the outcome:
     * "Success" shows a message and closes the screen; any other status text is shown in a dialog.
     */
    private void uploadProfile() {


        progressbar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
            URL.UpdateProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                // The spinner and touch block are cleared before parsing, so the screen is usable
                // again whatever the reply contains.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {

                    JSONObject responseobject = new JSONObject(response);

                    if (responseobject.getString("status").equals("Success")) {

                        Support.Messeage("Profile Updated", ProfileFragment.this);
                        finish();
                    }
                    else {

                        Support.Alert_Dialog(ProfileFragment.this, "My Profile", responseobject.getString("status"), "");
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(ProfileFragment.this, "My Profile", Config.Servererror, "");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure restores touch and shows the same generic dialog.
                // Unlike the profile GET, a failed save is never retried.
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Support.Alert_Dialog(ProfileFragment.this, "My Profile", Config.Servererror, "");
            }
        }) {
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
                params.put("name",name.getText().toString());
                // selectedgroup carries the radio button's label text, so the server receives
                // whatever text that button displays.
                params.put("veg_non_veg",selectedgroup);
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(strReq);

    }

}
