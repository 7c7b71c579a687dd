/*
 * Shows the logged-in customer's delivery history and account balance, fetched with Volley using
 * the stored "id" preference as the customer key. onCreate wires the views and builds the
 * RecyclerView adapter over the shared listdata list. When online, it then sends the history and
 * balance requests, which answer independently. The history response is parsed row by row into
 * DeliveryHistoryModel objects that fill listdata, and the balance response fills a text view. A
 * date picker narrows the history to one day: the button keeps the dd-MM-yyyy text, convertedDate
 * keeps a yyyy-MM-dd copy that the find button sends, and pull-to-refresh clears the filter and
 * reloads both.
 */
package uss.nandhafarm.deliveryhistory;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.CustomDatePicker;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.RecyclerTouchListener;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class DeliveryHistory extends AppCompatActivity implements Myinterface, View.OnClickListener {
    DataBaseHandler db = AppController.getInstance().getDb();
    private Button btn_date, btn_find;
    Button pending_bottle;
    /**
     * Same list instance the adapter reads, so clearing or filling it here shows on screen only
     * after a notifyDataSetChanged call.
     */
    ArrayList<DeliveryHistoryModel> listdata;
    SwipeRefreshLayout swipeRefresh;
    DeliveryhistoryAdapter adapter;
    RecyclerView receyclerview;
    Support support;
    ContentValues values;
    /**
     * Picked date reformatted to yyyy-MM-dd for the server query; it stays empty until a pick
     * parses, and a failed parse leaves the earlier value in place.
     */
    String convertedDate = "";
    TextView txt_accountbalance, nocontentmsg;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.delivery_history);
        // Order matters: ObjectCreations makes listdata before SetAdapter hands it to the adapter,
        // and layoutProperty must find the RecyclerView and refresh layout before SetAdapter uses
        // them.
        ObjectCreations();
        layoutProperty();
        SetAdapter();
        // topBarContent also looks up nocontentmsg, which the history response handler writes to,
        // so it runs before any request is sent.
        topBarContent();

        // Starting offline sends nothing and only shows an alert; the list stays empty until a
        // pull-to-refresh while connected.
        if (Support.isConnected(DeliveryHistory.this))
        {
            RequestServer("");
            RequestAccountbalance();
        }
        else {
            Support.Alert_Dialog(DeliveryHistory.this, Config.Alert, Config.Nointernet, "");
        }
    }

    private void topBarContent() {
        LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.navigation_layout);
        RelativeLayout cartLayout, cartbadge;
        TextView count;

        cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);
        count = (TextView) findViewById(R.id.cartcount);
        cartLayout = (RelativeLayout) findViewById(R.id.cartlayout);
        nocontentmsg = (TextView) findViewById(R.id.nocontentmsg);

        // The badge is styled and given the count only when the cart holds at least one item; with
        // zero it is hidden.
        int cartcount = Support.CartItemCount(this);
        if (cartcount > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(count, Support.CartItemCount(this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryHistory.this, CartActivity.class);
                startActivity(intent);
            }
        });

        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation area acts as back: finishing the activity returns to the previous
                // screen.
                finish();
            }
        });

    }


    @Override
    public void ObjectCreations() {
        values = new ContentValues();
        db = new DataBaseHandler(this);
        listdata = new ArrayList<>();
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        btn_date = (Button) findViewById(R.id.date);
        btn_find = (Button) findViewById(R.id.searchdate);
        pending_bottle = (Button) findViewById(R.id.pending_bottle);

        btn_date.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        txt_accountbalance = (TextView) findViewById(R.id.balance);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Support.isConnected(DeliveryHistory.this))
                {
                    // Resetting the button to the placeholder makes find ask for a date again, and
                    // the reload below fetches the unfiltered history.
                    btn_date.setText("DD-MM-YYYY");
                    RequestServer("");
                    RequestAccountbalance();
                }
                else
                {
                    Support.Alert_Dialog(DeliveryHistory.this, Config.Alert, Config.Nointernet, "");

                }
            }
        });

        receyclerview = (RecyclerView) findViewById(R.id.listview_products);
        receyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, receyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void SetAdapter() {
        // SetAdapter also runs after each successful history load, so it first stops the refresh
        // spinner and then builds a fresh adapter over the same listdata.
        swipeRefresh.setRefreshing(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        receyclerview.setLayoutManager(mLayoutManager);
        receyclerview.setHasFixedSize(true);
        adapter = new DeliveryhistoryAdapter(this, listdata);
        receyclerview.setAdapter(adapter);

    }


    @Override
    public void Alert_Dialog(String messageHead, String messageBody, String messageType) {

    }


    @Override
    public void parser(JSONObject object) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }

    @Override
    public void RequestServer() {

    }

    @Override
    public void onClick(View v) {
        if (v == btn_date) {
            openDatepicker();
        }
        if (v == btn_find) {
            // The placeholder check is case-insensitive through toUpperCase; any other button text
            // counts as a picked date, and convertedDate is sent.
            if (btn_date.getText().toString().toUpperCase().equals("DD-MM-YYYY")) {
                Support.Messeage("Please select date", this);

            } else {
                RequestServer(convertedDate);

            }

        }

    }

    private void openDatepicker() {
        CustomDatePicker customDatePicker = new CustomDatePicker();

        // The dialog opens on today's date; Calendar.MONTH is zero-based, which is also what
        // DatePickerDialog expects.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int monthOfyear = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(DeliveryHistory.this, customDatePicker.date, year, monthOfyear, day);
        datePickerDialog.show();

        // The callback is registered after show(), but it runs only once the user picks a date.
        customDatePicker.responseCallBack(new CustomDatePicker.dateliterner() {
            @Override
            public void sendDate(String sendDate) {
                btn_date.setText(sendDate);

                // Reparses the picked text and writes it year first, so day 07 and month 09 in
                // "07-09-<year>" become "<year>-09-07".
                SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sourceFormat.parse(sendDate);
                    convertedDate = requiredFormat.format(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void RequestServer(final String date) {
        // Shows the spinner and clears the current rows before the request, so old results vanish
        // while the new ones load.
        swipeRefresh.setRefreshing(true);
        listdata.clear();
        adapter.notifyDataSetChanged();
        final String url;
        // An empty date asks for the whole history; otherwise the yyyy-MM-dd value is appended
        // after the id as "&date=" plus the date.
        if (date.equals(""))
            url = URL.Request_DeliveryHistory + AppController.getInstance().getPrefManager().getvalue("id");
        else
            url = URL.Request_DeliveryHistory + AppController.getInstance().getPrefManager().getvalue("id") + "&date=" + date;
        StringRequest strRec = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response==", response.toString());
                        swipeRefresh.setRefreshing(false);
                        // Another request may have answered since this one was sent, so its rows
                        // are dropped before these are added.
                        listdata.clear();
                        adapter.notifyDataSetChanged();

                        try {

                            // The body must be a JSON array; anything else throws into the catch
                            // below, which shows the no-content message.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    DeliveryHistoryModel model;
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                                    // date and title are required: getString throws when either is
                                    // missing, which jumps to the catch with earlier rows already
                                    // in listdata.
                                    String order_date = jsonobject.getString("date");
                                    String title = jsonobject.getString("title");
                                    String additonal_order = "";
                                    String order_satus ="";
                                    String actual_qty = "";
                                    // Each optional field becomes "" when the key is absent, JSON
                                    // null or an empty string; isNull is true for a missing key,
                                    // so getString is never reached for it.
                                    if (!jsonobject.isNull("delivered_status") && jsonobject.getString("delivered_status") != null && !jsonobject.getString("delivered_status").equals("")) {
                                        order_satus = jsonobject.getString("delivered_status");

                                    }
                                    if (!jsonobject.isNull("actual_qty") && jsonobject.getString("actual_qty") != null && !jsonobject.getString("actual_qty").equals("")) {
                                        actual_qty = jsonobject.getString("actual_qty");

                                    }
                                    if (!jsonobject.isNull("additional_order") && jsonobject.getString("additional_order") != null && !jsonobject.getString("additional_order").equals("")) {
                                        additonal_order = jsonobject.getString("additional_order");
                                    }

                                    String stop_request = "";
                                    if (!jsonobject.isNull("stop_request") && jsonobject.getString("stop_request") != null && !jsonobject.getString("stop_request").equals("")) {
                                        stop_request = jsonobject.getString("stop_request");
                                    }
                                    String bottlesPending="";
                                    if (!jsonobject.isNull("bottles_pending") && jsonobject.getString("bottles_pending") != null && !jsonobject.getString("bottles_pending").equals("")) {
                                        bottlesPending = jsonobject.getString("bottles_pending");
                                    }

                                    // The server date is reformatted for display through Support
                                    // before it is stored in the row.
                                    model = new DeliveryHistoryModel(additonal_order, Support.parseDateToddMMyyyy(order_date), order_satus, stop_request, actual_qty, title,bottlesPending);
                                    listdata.add(model);
                                    // This runs for every row, so the button ends up showing the
                                    // last row's bottles_pending value.
                                    pending_bottle.setText(bottlesPending);

                                }
                                adapter.notifyDataSetChanged();
                                nocontentmsg.setVisibility(View.GONE);
                                // SetAdapter swaps in a new adapter over the filled list and stops
                                // the spinner.
                                SetAdapter();
                            } else {
                                // An empty array leaves the list empty, since it was cleared
                                // above, and shows the message.
                                nocontentmsg.setVisibility(View.VISIBLE);

                            }


                        } catch (JSONException e) {
                            nocontentmsg.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner stops and the window's not-touchable
                // flag is cleared; the list stays empty and nocontentmsg keeps its current
                // visibility.
                try {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setRefreshing(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (NullPointerException e) {

                }
            }
        });

        AppController.getInstance().addToRequestQueue(strRec);

    }

    public void RequestAccountbalance() {
        // The balance request uses its own progress bar, separate from the swipe spinner used for
        // history.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strRec = new StringRequest(Request.Method.GET,
                URL.Request_Accountbalance + AppController.getInstance().getPrefManager().getvalue("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response==", response.toString());
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            // The balance falls back to zero when "data" is missing, JSON null or
                            // the literal string "null"; for example, data "150" shows as the
                            // currency symbol, a space and 150.
                            if (jsonobject.has("data") && !jsonobject.isNull("data") && jsonobject.getString("data") != null && !jsonobject.getString("data").equals("null")) {
                                adapter.notifyDataSetChanged();
                                txt_accountbalance.setText(Support.getCurrencySymbol() + " " + jsonobject.getString("data"));
                            } else {
                                txt_accountbalance.setText(Support.getCurrencySymbol() + " 0");

                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object leaves the previous balance text
                            // unchanged, with the progress bar already hidden.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The error path hides the progress bar and keeps the previous balance text.
                    progressBar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (NullPointerException e) {

                }
            }
        });

        AppController.getInstance().addToRequestQueue(strRec);

    }


    public void ParseJsonArray(JSONArray jsonArray) {

    }

}
