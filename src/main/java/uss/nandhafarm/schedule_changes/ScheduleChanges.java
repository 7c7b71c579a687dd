/*
 * Screen where a customer picks a milk product, a date range and an extra quantity, and submits a
 * delivery change in two server steps. onCreate builds the objects and views, then loads the
 * product list into the product spinner. The button runs validate, which checks the inputs locally
 * and calls validateDeliveryChanges to send a validation request. Only when the server answers
 * with the notice that the subscription end date will be preponed does a confirm dialog appear,
 * and its yes button calls RequestServer to send the change itself. The date TextViews, the
 * spinners, the product list and selected_product_id hold the state these steps share.
 */
package uss.nandhafarm.schedule_changes;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import uss.nandhafarm.stopdelivery.MilkProdcut;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.CustomDatePicker;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class ScheduleChanges extends AppCompatActivity implements Myinterface,View.OnClickListener {

    TextView title,fromdate,enddate;
    Button btn_stopdelivery;
    ProgressBar progressbar;
    Spinner spinner_milk,spinner_qty;
    Support support;
    /**
     * Set from AppController when the field is created, then replaced in ObjectCreations by a
     * handler bound to this activity.
     */
    DataBaseHandler db= AppController.getInstance().getDb();
    ImageView calendar,calendar2;
    ArrayList<MilkProdcut> milkProdcutArrayList;
    /**
     * Stays empty until validateDeliveryChanges matches the spinner selection. RequestServer
     * reuses it, so it must run after that method.
     */
    String selected_product_id="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.schedule_changes);
        // ObjectCreations runs first so the product list exists before the load callback adds to
        // it. The views must exist before requestMilkProducts shows the progress bar.
        ObjectCreations();
        layoutProperty();
        if (Support.isConnected(this)) {
            requestMilkProducts();
        } else {
            Support.Alert_Dialog(this, Config.Alert, Config.Nointernet, "");
        }
    }

    @Override
    public void ObjectCreations() {
        db=new DataBaseHandler(this);
        support=new Support();
        milkProdcutArrayList=new ArrayList<>();
    }

    @Override
    public void layoutProperty() {
        title=(TextView) findViewById(R.id.title);
        title.setText("Schedule Changes");
        calendar=(ImageView)findViewById(R.id.calndar);
        calendar2=(ImageView)findViewById(R.id.calndar1);
        fromdate=(TextView)findViewById(R.id.start_date);
        enddate=(TextView)findViewById(R.id.end_date);
        btn_stopdelivery=(Button)findViewById(R.id.btn_stopdelivery);
        btn_stopdelivery.setOnClickListener(this);
        progressbar=(ProgressBar)findViewById(R.id.progressbar);
        spinner_milk=(Spinner)findViewById(R.id.spinner_milk);
        spinner_qty=(Spinner)findViewById(R.id.spinner_qty);

        // The date text and its calendar icon both open the same picker. This holds for the start
        // date and for the end date.
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate();
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate();
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDate();
            }
        });
        calendar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDate();
            }
        });
        topBarContent();
    }

    /**
     * Loads products as a JSON array and fills milkProdcutArrayList. Each call appends without
     * clearing, so a second call would list every product twice.
     */
    private void requestMilkProducts() {
        final ApiWrapper apiWrapper=new ApiWrapper();
        progressbar.setVisibility(View.VISIBLE);
        apiWrapper.requestServerJSONARRAY(URL.RequestMilkProducts,progressbar,ScheduleChanges.this);
        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {

            }

            @Override
            public void returnResponseArray(JSONArray response) {
                for (int i=0;i<response.length();i++){
                    // A malformed entry is skipped and the rest still load. SetAdapter runs even
                    // when the array is empty.
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        milkProdcutArrayList.add(new MilkProdcut(jsonObject.getString("product_id"),jsonObject.getString("title")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                SetAdapter();
            }
        });
    }

    @Override
    public void SetAdapter() {

        // ArrayAdapter shows each MilkProdcut by its toString. validateDeliveryChanges compares
        // that text with getProductname, so a product is found only when the two are equal.
        ArrayAdapter<MilkProdcut> dataAdapter = new ArrayAdapter<MilkProdcut>(ScheduleChanges.this,android.R.layout.simple_spinner_item,milkProdcutArrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_milk.setAdapter(dataAdapter);

        ArrayList<String> milkqty=new ArrayList<>();
        // "None" is the first and default choice, and validate treats it as no quantity chosen.
        milkqty.add("None");
        milkqty.add("0.5");
        // The trailing spaces stay in the value. The URL replaces spaces, so "1 " is sent as
        // "1%20".
        milkqty.add("1 ");
        milkqty.add("1.5 ");
        milkqty.add("2 ");
        milkqty.add("2.5 ");
        milkqty.add("3 ");
        milkqty.add("3.5 ");
        milkqty.add("4 ");
        milkqty.add("4.5 ");
        milkqty.add("5 ");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(ScheduleChanges.this,android.R.layout.simple_spinner_item,milkqty);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_qty.setAdapter(dataAdapter2);
    }

    private void topBarContent() {
        LinearLayout navigation=(LinearLayout)findViewById(R.id.navigation_layout);
        RelativeLayout cart_badge=(RelativeLayout)findViewById(R.id.cartbadge);
        TextView cart_count=(TextView)findViewById(R.id.cartcount);
        RelativeLayout cart_layout=(RelativeLayout)findViewById(R.id.cartlayout);

        // The badge is hidden when the cart is empty. Otherwise it is drawn as a circle showing
        // the count.
        if (Support.CartItemCount(this)>0) {
            cart_badge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cart_count, Support.CartItemCount(this));
        }else {
            cart_badge.setVisibility(View.GONE);
        }
        cart_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ScheduleChanges.this, CartActivity.class);
                startActivity(intent);
            }
        });
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation area closes this screen and returns to the previous one.
                finish();
            }
        });
    }

    /**
     * Opens a picker starting on today and writes the chosen date, in CustomDatePicker's format,
     * into fromdate. That text is parsed again later by CheckDates and parseDateinYearMonthDate.
     */
    private void fromDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        CustomDatePicker customDatePicker=new CustomDatePicker();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, customDatePicker.date, year, month, day);
        // Setting the minimum one second before now keeps today selectable and blocks earlier
        // days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        // The listener is attached after show(). This still works because the date comes only when
        // the user confirms.
        customDatePicker.responseCallBack(new CustomDatePicker.dateliterner() {
            @Override
            public void sendDate(String date) {
                fromdate.setText(date);
            }
        });

    }
    /**
     * Same as fromDate but fills enddate. Its minimum is today, not the start date, so the order
     * of the two dates is checked in validate.
     */
    private void toDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        CustomDatePicker customDatePicker=new CustomDatePicker();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, customDatePicker.date, year, month, day);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        customDatePicker.responseCallBack(new CustomDatePicker.dateliterner() {
            @Override
            public void sendDate(String date) {
                enddate.setText(date);
            }
        });


    }
    @Override
    public void onClick(View v) {
        // Only the submit button is routed through this listener; the date views use their own.
        if (v==btn_stopdelivery){
            validate();
        }
    }

    /**
     * Checks run in order, and the first failure shows a message and stops. A request is sent only
     * when both dates are set, the start date passes CheckDates against the end date, a real
     * quantity is chosen and the device is online.
     */
    private void validate() {
        if (fromdate.getText().toString().equals("")){
            Support.Messeage("Select From date",this);
            return;
        }
        if (enddate.getText().toString().equals("")){
            Support.Messeage("Select End date",this);
            return;
        }
        if (!Support.CheckDates(fromdate.getText().toString(),enddate.getText().toString())){
            Support.Messeage("Start Date Must before to End Date",this);
            return;
        }
        // The item is null when the spinner has no adapter, as after an offline start or before
        // the products load.
        if (spinner_qty.getSelectedItem()==null || spinner_qty.getSelectedItem().toString().equals("None")){
            Support.Messeage("Please Select valid Additional Order Quantity",this);
            return;
        }
        if (Support.isConnected(this)){
            validateDeliveryChanges();
        }else {
            Support.Alert_Dialog(this, Config.Alert, Config.Nointernet, "");
        }
    }

    private void validateDeliveryChanges() {
        // Linear scan by display name. With duplicate names the last match wins. With no match the
        // id keeps its previous value, empty at first.
        for (MilkProdcut milkProdcut:milkProdcutArrayList){
            if (milkProdcut.getProductname().equals(spinner_milk.getSelectedItem().toString())){
                selected_product_id=milkProdcut.getProductid();
            }
        }
        progressbar.setVisibility(View.VISIBLE);
        // Touches are blocked while the request runs. Every response and error path below clears
        // the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The customer id comes from the stored preferences under "id".
        String customer_id=AppController.getInstance().getPrefManager().getvalue("id");
        // Dates are sent in the format parseDateinYearMonthDate produces from the displayed text.
        String fromDate=Support.parseDateinYearMonthDate(fromdate.getText().toString());
        String toDate=Support.parseDateinYearMonthDate(enddate.getText().toString());
        String arditional_order=spinner_qty.getSelectedItem().toString();
        String url="https://dairy.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=requestForDeliveryChangesValidation&customer_id="
                +customer_id+"&from_date="+fromDate+"&to_date="
                +toDate+"&additional_order="+(arditional_order==null?"":arditional_order)+"&productid="+selected_product_id+"&showHTML=0";

        // Values are joined into the query as they are. Replacing spaces with %20 is the only
        // encoding done.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                progressbar.setVisibility(View.GONE);
                Log.d("Response==", response.toString());
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // Replies are matched on the exact "data" text. Only the prepone notice moves
                    // on to confirmation. Any other "data" value falls through every branch, so no
                    // dialog appears and only the progress bar is gone.
                    if (jsonobject.has("data") & jsonobject.getString("data").equals("Failed")) {
                        Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Servererror, "");

                    } else if (jsonobject.getString("data").equals("There is no regular order for this date range. Please choose related date.")){
                        Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, "There is no regular order for this date range. Please choose related date.", "");

                    } else if (jsonobject.getString("data").equals("No Sufficient Balance to Proceed Order.")) {
                        Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, "No Sufficient Balance to Proceed Order.", "");

                    }else if (jsonobject.getString("data").equals("Please note due to this order your subscription end date will be preponed accordingly.")) {
                        ScheduleChangeAlert(jsonobject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    progressbar.setVisibility(View.GONE);
                    Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Servererror, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the progress bar, unblock touches and show the
                // generic server error.
                try {
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Servererror, "");

                } catch (NullPointerException e) {

                }
            }
        });
        // The request goes on the app-wide Volley queue, which delivers the callbacks on the main
        // thread so they can touch views.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Confirm dialog for the server's notice. Yes checks connectivity again and calls
     * RequestServer, and No only dismisses it.
     */
    public void ScheduleChangeAlert(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Support.isConnected(ScheduleChanges.this)) {
                    RequestServer();
                } else {
                    Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Nointernet, "");
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void RequestServer() {
        progressbar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String customer_id=AppController.getInstance().getPrefManager().getvalue("id");
        String fromDate=Support.parseDateinYearMonthDate(fromdate.getText().toString());
        String toDate=Support.parseDateinYearMonthDate(enddate.getText().toString());
        String arditional_order=spinner_qty.getSelectedItem().toString();
        String url="https://dairy.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=requestForDeliveryChanges&customer_id="
                +customer_id+"&from_date="+fromDate+"&to_date="
                +toDate+"&additional_order="+arditional_order+"&productid="+selected_product_id+"&showHTML=0";

        StringRequest stringRequest = new StringRequest(Request.Method.GET,url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Log.d("Response==", response.toString());
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // An exact "Success" shows "Submitted" and closes the screen. Any other "data"
                    // text is shown to the user word for word.
                    if (jsonobject.has("data") & jsonobject.getString("data").equals("Success")) {
                        Support.Messeage("Submitted",ScheduleChanges.this);
                        finish();
                    } else {
                        Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, jsonobject.getString("data"), "");
                    }

                } catch (JSONException e) {
                    // Touches were already unblocked at the start of onResponse, so only the
                    // progress bar is hidden here.
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Servererror, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure handling matches the validation request: hide progress, unblock touches
                // and show the server error.
                try {
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(ScheduleChanges.this, Config.Alert, Config.Servererror, "");

                } catch (NullPointerException e) {

                }
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void Alert_Dialog(String title, String message, String flag) {

    }

    public void ParseJsonArray(JSONArray response) {

    }

    @Override
    public void parser(JSONObject response) {

    }

    @Override
    public void parserjSonArray(JSONArray response) {

    }
}
