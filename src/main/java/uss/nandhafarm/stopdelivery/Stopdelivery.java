/*
 * Lets a customer stop milk deliveries for one product and order type between two dates. onCreate
 * sets up the views and, when online, loads the product list from the server into
 * milkProdcutArrayList and the spinner. The stop-delivery button runs validate, which checks the
 * order type, both dates and their order. RequestServer then maps the spinner choice back to a
 * product id and sends a GET request with the customer id from preferences. While that request
 * runs the window ignores touches; each response path clears that flag and hides the progress bar,
 * and a "Success" reply closes the screen.
 */
package uss.nandhafarm.stopdelivery;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.CustomDatePicker;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class Stopdelivery extends AppCompatActivity implements Myinterface, View.OnClickListener {
    TextView fromdate, enddate;
    Button btn_stopdelivery;
    /**
     * Filled once by requestMilkProducts; RequestServer searches it by title to find the product
     * id for the spinner's selected item.
     */
    ArrayList<MilkProdcut> milkProdcutArrayList;
    Spinner spinner_milk;
    RadioGroup radioGroup;
    Support support;
    /**
     * Set from the app-wide handler when the activity is constructed, then replaced by a new
     * DataBaseHandler in ObjectCreations.
     */
    DataBaseHandler db = AppController.getInstance().getDb();
    ProgressBar progressbar;
    /**
     * Holds the label of the checked radio button, written by the group's change listener;
     * RequestServer may rewrite it before sending.
     */
    String selected_ordertype = "";
    /**
     * Starts empty and is set only in RequestServer; if no product title matches, it keeps the
     * value from the previous submit.
     */
    String selected_product_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stopdeliverytemp);
        // ObjectCreations must run first so the product list exists before any response adds to
        // it, and layoutProperty must run before the request, which shows progressbar and later
        // fills spinner_milk.
        ObjectCreations();
        layoutProperty();
        // Without a connection only an alert is shown, the product list stays empty and the
        // spinner has no items.
        if (Support.isConnected(this))
            requestMilkProducts();
        else
            Support.Alert_Dialog(this, Config.Alert, Config.Nointernet, "");
    }

    @Override
    public void ObjectCreations() {
        db = new DataBaseHandler(this);
        milkProdcutArrayList = new ArrayList<>();
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        fromdate = (TextView) findViewById(R.id.start_date);
        enddate = (TextView) findViewById(R.id.end_date);
        spinner_milk = (Spinner) findViewById(R.id.spinner_milk);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        btn_stopdelivery = (Button) findViewById(R.id.btn_stopdelivery);
        btn_stopdelivery.setOnClickListener(this);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Copies the checked button's label, for example Regular, into selected_ordertype
                // each time the choice changes; validate checks the group itself, not this string.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                selected_ordertype = radioButton.getText().toString();
            }
        });
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the picker opens
                // on today's date.
                final Calendar calendar = Calendar.getInstance();
                CustomDatePicker datePicker;
                // A new CustomDatePicker per click supplies the dialog's date-set listener; its
                // callback writes the chosen date string into fromdate, which validate and
                // RequestServer later read.
                datePicker = new CustomDatePicker();
                DatePickerDialog dialog = new DatePickerDialog(Stopdelivery.this, datePicker.date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                datePicker.responseCallBack(new CustomDatePicker.dateliterner() {
                    @Override
                    public void sendDate(String date) {
                        fromdate.setText(date);
                    }
                });
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                CustomDatePicker datePicker;
                // Works like the start-date picker, but the chosen date goes into enddate.
                datePicker = new CustomDatePicker();
                DatePickerDialog dialog = new DatePickerDialog(Stopdelivery.this, datePicker.date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                datePicker.responseCallBack(new CustomDatePicker.dateliterner() {
                    @Override
                    public void sendDate(String date) {
                        enddate.setText(date);
                    }
                });
            }
        });

        // topBarContent runs only here, once per creation, so the cart badge shows the count from
        // when the screen opened.
        topBarContent();
    }

    private void requestMilkProducts() {
        ApiWrapper wrapper = new ApiWrapper();
        // The wrapper also receives progressbar, so the bar shown here is handed over with the
        // request.
        progressbar.setVisibility(View.VISIBLE);
        wrapper.requestServerJSONARRAY(URL.RequestMilkProducts, progressbar, this);
        wrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject object) {

            }

            @Override
            public void returnResponseArray(JSONArray array) {
                // Each entry needs product_id and title; an entry missing either throws, is logged
                // and skipped while the rest are kept, so three entries with the second lacking a
                // title yield two products.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        milkProdcutArrayList.add(new MilkProdcut(object.getString("product_id"), object.getString("title")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is bound once, after the whole array is read, so it lists the parsed
                // products in server order.
                SetAdapter();
            }
        });
    }

    private void topBarContent() {
        LinearLayout navigation = (LinearLayout) findViewById(R.id.navigation_layout);
        RelativeLayout cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);
        TextView cartcount = (TextView) findViewById(R.id.cartcount);
        RelativeLayout cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);
        // At zero the badge is hidden; above zero it gets the circle background and the count
        // text.
        if (Support.CartItemCount(this) > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartcount, Support.CartItemCount(this));
        } else
            cartbadge.setVisibility(View.GONE);
        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stopdelivery.this,
                        CartActivity.class);
                startActivity(intent);
            }
        });
        // The navigation area acts as back: it only finishes this activity.
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void Alert_Dialog(String title, String detail, String msg) {

    }

    public void ParseJsonArray(JSONArray jsonArray) {

    }

    @Override
    public void parser(JSONObject jsonObject) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }

    @Override
    public void onClick(View view) {
        // Only the stop-delivery button is registered with this listener, so no other view reaches
        // validate.
        if (view == btn_stopdelivery) {
            validate();
        }
    }

    private void validate() {
        // -1 is the value a RadioGroup returns when no button is checked.
        boolean isTypeNotSelected = radioGroup.getCheckedRadioButtonId() == -1;
        if (isTypeNotSelected) {
            Support.Messeage("Please Select Order Type", this);
            return;
        }
        // Checks stop at the first failure, so the user sees one message at a time: type, start
        // date, end date, then date order via Support.CheckDates on the two text values.
        if (fromdate.getText().toString().equals("")) {
            Support.Messeage("Select From date", this);
        } else if (enddate.getText().toString().equals("")) {
            Support.Messeage("Select End date", this);
        } else if (!Support.CheckDates(fromdate.getText().toString(), enddate.getText().toString())) {
            Support.Messeage("Start Date Must before to End Date", this);
        } else {
            // Connectivity is checked again at submit time, since it may have changed since the
            // product list loaded.
            if (Support.isConnected(this)) {
                RequestServer();
            } else {
                Support.Alert_Dialog(this, Config.Alert, Config.Nointernet, "");
            }
        }
    }

    @Override
    public void RequestServer() {
        // Scans every product and keeps the last one whose title equals the spinner's selected
        // text, so a title shared by ids 4 and 7 sends 7.
        for (MilkProdcut prodcut : milkProdcutArrayList) {
            if (prodcut.getProductname().equals(spinner_milk.getSelectedItem().toString())) {
                selected_product_id = prodcut.getProductid();
            }
        }
        progressbar.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window so the form cannot be submitted again while the
        // request runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The customer id comes from the stored preference under the key id.
        String cus_id = AppController.getInstance().getPrefManager().getvalue("id");
        // Regular is widened to Regular and Additional before sending, and the field keeps that
        // text afterwards; other labels are sent as they are.
        if (selected_ordertype.equals("Regular")) {
            selected_ordertype = "Regular and Additional";
        }
        // The query values are joined directly onto URL.StopDelivery, with no encoding apart from
        // the space replacement below.
        String url = URL.StopDelivery
                + "customer_id=" + cus_id
                + "&from_date=" + fromdate.getText().toString()
                + "&to_date=" + enddate.getText().toString()
                + "&productid=" + selected_product_id
                + "&ordertype=" + selected_ordertype;

        // Only spaces are escaped, so the order type Regular and Additional becomes
        // Regular%20and%20Additional; other characters pass through as typed.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Touch blocking and the progress bar are undone before parsing, so the
                        // screen is usable whatever the reply holds.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressbar.setVisibility(View.GONE);
                        Log.d("Response==", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Without "data" the else branch's getString throws, which ends in
                            // the catch and its server-error alert.
                            if (jsonObject.has("data") && jsonObject.getString("data").equals("Success")) {
                                // Only the exact text Success counts; the screen closes after the
                                // message.
                                Support.Messeage("Submitted", Stopdelivery.this);
                                finish();
                            } else {
                                // Any other data value is shown to the user as the alert text.
                                Support.Alert_Dialog(Stopdelivery.this, Config.Alert, jsonObject.getString("data"), "");
                            }
                        } catch (JSONException e) {
                            // A response that is not a JSON object, or has no "data", restores
                            // the UI and shows the server-error alert.
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Support.Alert_Dialog(Stopdelivery.this, Config.Alert, Config.Servererror, "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Network or HTTP failures restore the UI the same way as an
                            // unreadable reply and show the generic server-error alert.
                            progressbar.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Support.Alert_Dialog(Stopdelivery.this, Config.Alert, Config.Servererror, "");
                        } catch (NullPointerException e) {

                        }
                    }
                }
        );
        // Sent through the app-wide Volley queue; the listeners above run later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void SetAdapter() {
        // The adapter wraps milkProdcutArrayList directly, so the spinner shows each product's
        // toString() text, and RequestServer compares that same text with product titles.
        ArrayAdapter<MilkProdcut> dataAdapter = new ArrayAdapter<MilkProdcut>(this, android.R.layout.simple_spinner_item, milkProdcutArrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_milk.setAdapter(dataAdapter);
    }
}
