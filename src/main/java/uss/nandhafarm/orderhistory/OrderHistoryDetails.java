/*
 * Shows the rows of the local ORDER_HISTORY table that belong to the order code passed in the
 * "ordercode" extra. It reuses the list screen's layout and sets the title to that code. onCreate
 * reads the extra, binds the views, loads the matching rows through SetAdapter and sends no
 * request. Pull-to-refresh, when connected, only re-reads the table. RequestServer follows the
 * same fetch as OrderHistory: it asks the same endpoint for the user's whole history, rewrites the
 * table and, on a non-empty array, calls SetAdapter to filter again by this order code.
 */
package uss.nandhafarm.orderhistory;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.Database.Table_keys_fields;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.RecyclerTouchListener;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class OrderHistoryDetails extends AppCompatActivity implements Myinterface{

    //database Declarations
    DataBaseHandler db = AppController.getInstance().getDb();
    ContentValues values;
    ArrayList<OrderHistoryModel> listdata;

    //Adapter Declarations
    OrderhistoryDetailsAdapter adapter;
    RecyclerView receyclerview;
    SwipeRefreshLayout swipeRefresh;
    Support support;
    ShimmerFrameLayout shimmer_view_container;
    /**
     * title shows the order code, and nocontentmsg is bound in layoutProperty on this screen.
     */
    TextView nocontentmsg,title;

    /**
     * Holds "" until ObjectCreations reads the extra. SetAdapter and topBarContent both read it,
     * so ObjectCreations must run first.
     */
    private String ordercode= "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Uses the same layout as OrderHistory, so the view ids found below are the ones the list
        // screen uses.
        setContentView(R.layout.orderhistory);
        ObjectCreations();
        layoutProperty();
        SetAdapter();
        topBarContent();
    }


    private void topBarContent() {
        LinearLayout navigationLayout = findViewById(R.id.navigation_layout);
        RelativeLayout cartBadge = findViewById(R.id.cartbadge);
        TextView cartCount = findViewById(R.id.cartcount);
        RelativeLayout cartLayout = findViewById(R.id.cartlayout);
        title = findViewById(R.id.title);

        // For example, an extra of "A17" produces the title "Order ID: A17".
        title.setText("Order ID: "+ordercode);

        int cartItemCount = Support.CartItemCount(OrderHistoryDetails.this);

        if (cartItemCount > 0) {
            cartBadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartCount, Support.CartItemCount(OrderHistoryDetails.this));
        } else {
            cartBadge.setVisibility(View.GONE);
        }

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startNewActivityOpen = new Intent(OrderHistoryDetails.this, CartActivity.class);
                startActivity(startNewActivityOpen);
            }
        });

        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // SetAdapter already hides this container during onCreate, so this only changes the
        // animation state of a hidden view.
        shimmer_view_container.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmer_view_container.stopShimmerAnimation();
    }

    @Override
    public void ObjectCreations() {
        //get order code from last page
        Bundle extras = getIntent().getExtras();
        ordercode = extras.getString("ordercode");

        values = new ContentValues();
        db = new DataBaseHandler(OrderHistoryDetails.this);

        listdata = new ArrayList<>();
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        swipeRefresh = findViewById(R.id.refresh);
        shimmer_view_container = findViewById(R.id.shimmer_view_container);
        nocontentmsg = findViewById(R.id.nocontentmsg);
        // Despite the connection check, a refresh only reloads the local table and does not
        // contact the server.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Support.isConnected(OrderHistoryDetails.this)) {
                    SetAdapter();
                } else {
                    Support.Alert_Dialog(OrderHistoryDetails.this, Config.Alert, Config.Nointernet, "");

                }
            }
        });

        receyclerview = findViewById(R.id.listview_products);
        // Both callbacks are empty, so tapping or long-pressing an item does nothing.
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
        shimmer_view_container.stopShimmerAnimation();
        shimmer_view_container.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        listdata = getRecords.getOrderHistorybyOrderID(ordercode);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        receyclerview.setLayoutManager(mLayoutManager);
        receyclerview.setHasFixedSize(true);

        adapter = new OrderhistoryDetailsAdapter(OrderHistoryDetails.this, listdata);
        receyclerview.setAdapter(adapter);
    }


    @Override
    public void RequestServer() {
        swipeRefresh.setRefreshing(true);
        // Clearing the list the adapter holds empties the screen until SetAdapter runs again.
        listdata.clear();
        adapter.notifyDataSetChanged();
        // The same nine keys are overwritten on each pass, so each insert carries only the current
        // element's values.
        final ContentValues values = new ContentValues();

        // Same endpoint and user id as the list screen, so the response covers every order, not
        // only this one. SetAdapter filters afterwards.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.OrderHistory + AppController.getInstance().getPrefManager().getvalue("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response==", response.toString());
                        swipeRefresh.setRefreshing(false);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            String orderCode, orderDate, orderStatus, item_title, qty, unit_price, fromDate, toDate, totalAmount;
                            // A non-empty array replaces every row in the table, including other
                            // orders, before SetAdapter filters by ordercode.
                            if (jsonArray.length() > 0) {
                                // Replace the cached order history with the server's copy
                                db.del_DBTable(Table_keys_fields.ORDER_HISTORY);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectIn = jsonArray.getJSONObject(i);

                                    orderCode = jsonObjectIn.getString("order_code");
                                    orderDate = jsonObjectIn.getString("order_date");
                                    orderStatus = jsonObjectIn.getString("order_status");
                                    item_title = jsonObjectIn.getString("item_title");
                                    qty = jsonObjectIn.getString("qty");
                                    unit_price = jsonObjectIn.getString("unit_price");
                                    fromDate = jsonObjectIn.getString("from_date");
                                    toDate = jsonObjectIn.getString("to_date");
                                    totalAmount = jsonObjectIn.getString("total_amount");


                                    values.put("order_code", orderCode);
                                    values.put("order_date", orderDate);
                                    values.put("order_status", orderStatus);
                                    values.put("item_title", item_title);
                                    values.put("qty", qty);
                                    values.put("unit_price", unit_price);
                                    values.put("from_date", fromDate);
                                    values.put("to_date", toDate);
                                    values.put("total_amount", totalAmount);
                                    db.insertDetail(Table_keys_fields.ORDER_HISTORY, values);
                                }
                                adapter.notifyDataSetChanged();
                                shimmer_view_container.stopShimmerAnimation();
                                shimmer_view_container.setVisibility(View.GONE);
                                SetAdapter();
                            } else {
                                // An empty array leaves the table unchanged and hides the
                                // no-content message. The list stays empty from the clear above.
                                nocontentmsg.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Only the stack trace is logged. The list stays cleared and
                            // SetAdapter is not called.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns off the spinner and clears the not-touchable flag. The list is not
                // reloaded, so it stays cleared. Any NullPointerException here is ignored.
                try {
                    swipeRefresh.setRefreshing(false);

                    swipeRefresh.setRefreshing(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (NullPointerException npe) {
                }
            }
        });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Myinterface members with empty bodies; this screen loads its rows from the database in
     * SetAdapter.
     */
    @Override
    public void parser(JSONObject jsonObj) {

    }

    @Override
    public void parserjSonArray(JSONArray jsonArray) {

    }

    @Override
    public void Alert_Dialog(String Title, String content, String value) {

    }

    public void ParseJsonArray(JSONArray jsonArray) {

    }
}
