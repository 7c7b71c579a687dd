/*
 * Shows the order history for the user id stored in preferences, first from the local
 * ORDER_HISTORY table and then from the server. onCreate creates the helpers, binds the views,
 * fills the list from the table through SetAdapter and, when a connection is present, calls
 * RequestServer. RequestServer sends a GET, and a non-empty JSON array replaces every row in the
 * table. SetAdapter then reloads the list from the database. On a parse failure or a network error
 * the cached rows are shown again. Tapping a row opens OrderHistoryDetails with that row's order
 * code.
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

public class OrderHistory extends AppCompatActivity implements Myinterface {

    //database Declarations
    DataBaseHandler db = AppController.getInstance().getDb();
    ContentValues values;
    /**
     * Rows currently shown. SetAdapter swaps this reference for a fresh list from getRecords and
     * hands that same list to the adapter, so the row-click handler's positions index the list the
     * adapter draws.
     */
    ArrayList<OrderHistoryModel> listdata;

    //Adapter Declarations
    OrderhistoryAdapter adapter;
    RecyclerView receyclerview;
    SwipeRefreshLayout swipeRefresh;
    Support support;
    /**
     * Placeholder animation that runs while the screen waits; a non-empty server response stops it
     * and hides it.
     */
    ShimmerFrameLayout shimmer_view_container;
    /**
     * Bound in topBarContent and read by the response handler, so topBarContent must run before
     * any response arrives.
     */
    TextView nocontentmsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.orderhistory);
        // Order matters: layoutProperty binds swipeRefresh and receyclerview, which SetAdapter
        // uses. SetAdapter creates the adapter that RequestServer notifies.
        ObjectCreations();
        layoutProperty();
        SetAdapter();
        topBarContent();

        // When offline, the cached rows SetAdapter just loaded stay on screen under the alert.
        if (Support.isConnected(this)) {
            RequestServer();
        } else {
            Support.Alert_Dialog(this, Config.Alert, Config.Nointernet, "");

        }
    }


    private void topBarContent() {
        LinearLayout navigationLayout = findViewById(R.id.navigation_layout);
        RelativeLayout cartBadge = findViewById(R.id.cartbadge);
        TextView cartCount = findViewById(R.id.cartcount);
        RelativeLayout cartLayout = findViewById(R.id.cartlayout);
        nocontentmsg = findViewById(R.id.nocontentmsg);

        // With a count of zero the badge is hidden. Otherwise the count is read a second time to
        // fill the badge text.
        int cartItemCount = Support.CartItemCount(OrderHistory.this);

        if (cartItemCount > 0) {
            cartBadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartCount, Support.CartItemCount(OrderHistory.this));
        } else {
            cartBadge.setVisibility(View.GONE);
        }

        // The cart icon opens the cart, and the navigation area closes this screen.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startNewActivityOpen = new Intent(OrderHistory.this, CartActivity.class);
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
        shimmer_view_container.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmer_view_container.stopShimmerAnimation();
    }

    @Override
    public void ObjectCreations() {
        values = new ContentValues();
        db = new DataBaseHandler(OrderHistory.this);

        listdata = new ArrayList<>();
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        swipeRefresh = findViewById(R.id.refresh);
        shimmer_view_container = findViewById(R.id.shimmer_view_container);

        // Pull-to-refresh runs the same server round trip as onCreate, behind the same connection
        // check.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Support.isConnected(OrderHistory.this)) {
                    RequestServer();
                } else {
                    Support.Alert_Dialog(OrderHistory.this, Config.Alert, Config.Nointernet, "");

                }
            }
        });

        receyclerview = findViewById(R.id.listview_products);

        // Opens the details screen for the tapped order
        receyclerview.addOnItemTouchListener(new RecyclerTouchListener(this, receyclerview, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position from RecyclerTouchListener indexes listdata, which matches the
                // adapter's list because both are set together in SetAdapter.
                String orderid = listdata.get(position).getOrderid();

                Intent startNewActivityOpen = new Intent(OrderHistory.this, OrderHistoryDetails.class);
                startNewActivityOpen.putExtra("ordercode", orderid);
                db.closeDB();
                startActivity(startNewActivityOpen);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void SetAdapter() {
        swipeRefresh.setRefreshing(false);
        listdata = getRecords.getOrderHistory();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        receyclerview.setLayoutManager(mLayoutManager);
        receyclerview.setHasFixedSize(true);

        adapter = new OrderhistoryAdapter(OrderHistory.this, listdata);
        receyclerview.setAdapter(adapter);
    }


    @Override
    public void RequestServer() {
        // The list is emptied before the request is sent, so the screen stays blank until the
        // answer or the error arrives and SetAdapter reloads the cache.
        swipeRefresh.setRefreshing(true);
        listdata.clear();
        adapter.notifyDataSetChanged();
        // One ContentValues is reused for every element. Each put overwrites the same nine keys,
        // so each insert carries only the current element's values.
        final ContentValues values = new ContentValues();

        // The endpoint is URL.OrderHistory followed directly by the stored "id". For example, an
        // id of "42" gives URL.OrderHistory + "42", with no separator added.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL.OrderHistory + AppController.getInstance().getPrefManager().getvalue("id"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response==", response.toString());
                        swipeRefresh.setRefreshing(false);
                        try {
                            // A body that is not a JSON array throws here and goes straight to the
                            // catch block.
                            JSONArray jsonArray = new JSONArray(response);
                            String orderCode, orderDate, orderStatus, item_title, qty, unit_price, fromDate, toDate, totalAmount;
                            // An empty array leaves the table untouched. Because the list was
                            // cleared before the request, only the no-content message shows.
                            if (jsonArray.length() > 0) {
                                // Replace the cached order history with the server's copy
                                db.del_DBTable(Table_keys_fields.ORDER_HISTORY);
                                // getString throws JSONException when any of the nine keys is
                                // missing, which ends the loop early. Rows inserted before that
                                // point stay in the table.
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
                                    // Each element becomes one row that holds both order fields
                                    // and item fields. OrderHistoryDetails later filters these
                                    // rows by order code.
                                    db.insertDetail(Table_keys_fields.ORDER_HISTORY, values);
                                }
                                // This notifies the old, already cleared adapter; SetAdapter below
                                // replaces it with one reading the rewritten table.
                                adapter.notifyDataSetChanged();
                                shimmer_view_container.stopShimmerAnimation();
                                shimmer_view_container.setVisibility(View.GONE);
                                nocontentmsg.setVisibility(View.GONE);
                                SetAdapter();
                            } else {
                                nocontentmsg.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows whatever the table holds, including rows inserted before the
                            // throw.
                            SetAdapter();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner, clears the not-touchable window flag and shows the cached
                // rows again. Any NullPointerException raised here is ignored.
                try {
                    swipeRefresh.setRefreshing(false);

                    swipeRefresh.setRefreshing(false);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    SetAdapter();
                } catch (NullPointerException npe) {
                }
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks back on it, so
        // they can touch views directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Myinterface members with empty bodies; this screen parses its JSON inside RequestServer's
     * listener instead.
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
