/*
 * Shows a customer's feedback conversation and lets them submit a new message. On create, the
 * activity binds its views, wires the cart badge and back area, then loads the thread.
 * feedbacklist() clears the shared list, asks ApiWrapper for a JSON array keyed by the stored
 * customer id, and turns each element into a FeedbackModel. SetAdapter() then sorts those rows by
 * id and attaches a FeedbackAdapter that reads the same list. Pull-to-refresh repeats the load
 * when online, and submitting goes validate() → RequestServer(), which sends the text as a GET
 * query and closes the screen on a "Success" reply.
 */
package uss.nandhafarm.feedback;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

/**
 * Implements Myinterface, but only ObjectCreations, layoutProperty, RequestServer and SetAdapter
 * do work here; the parser, parserjSonArray and Alert_Dialog hooks are left empty.
 */
public class Feedback extends AppCompatActivity implements Myinterface, View.OnClickListener {
    EditText feedback;
    Button btn_submit;
    String feedbackstr;
    ProgressBar progressbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    DataBaseHandler db;
    /**
     * Handed by reference to each FeedbackAdapter, so clearing or refilling it here changes what
     * the adapter reports and binds.
     */
    ArrayList<FeedbackModel> feedbacklist = new ArrayList<>();
    Support support;

    public Feedback() {
        db = AppController.getInstance().getDb();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView is called, which is why
        // it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feedback);

        // Order matters: feedbacklist() uses swipeRefreshLayout and recyclerView, which only exist
        // after layoutProperty() has looked them up.
        ObjectCreations();
        layoutProperty();
        feedbacklist();
    }

    @Override
    public void ObjectCreations() {
        db = new DataBaseHandler(this);
        support = new Support();
    }

    @Override
    public void layoutProperty() {
        feedback = findViewById(R.id.feedback);
        btn_submit = findViewById(R.id.submit_feedback);
        btn_submit.setOnClickListener(this);
        progressbar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.feedbacklist);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the whole thread only when a connection is present; offline,
                // it just shows the no-internet alert.
                if (Support.isConnected(Feedback.this)) {
                    feedbacklist();
                } else {
                    Support.Alert_Dialog(Feedback.this, Config.Alert, Config.Nointernet, "");
                }
            }
        });
        topBarContent();
    }

    private void topBarContent() {
        LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.navigation_layout);
        RelativeLayout cartBadge = (RelativeLayout) findViewById(R.id.cartbadge);
        TextView cartCount = (TextView) findViewById(R.id.cartcount);
        RelativeLayout cartLayout = (RelativeLayout) findViewById(R.id.cartlayout);

        // The badge is styled and shows the count only when the cart holds at least one item; with
        // 0 items it is removed from layout with GONE.
        if (Support.CartItemCount(this) > 0) {
            cartBadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(cartCount, Support.CartItemCount(this));
        } else {
            cartBadge.setVisibility(View.GONE);
        }
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Feedback.this, CartActivity.class);
                startActivity(intent);
            }
        });
        // The navigation area acts as a back button by closing this activity.
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btn_submit) {
            validate();
        }
    }

    private void validate() {
        // feedbackstr keeps the untrimmed text, while the check below trims it. So "   " is
        // rejected, but "  hi " is sent with its spaces.
        feedbackstr = feedback.getText().toString();
        if (feedback.getText().toString().trim().equals("")) {
            Support.Messeage("Please Enter the Feedback", Feedback.this);
        } else {
            if (Support.isConnected(Feedback.this)) {
                RequestServer();
            } else {
                Support.Alert_Dialog(Feedback.this, Config.Alert, Config.Nointernet, "");
            }
        }
    }

    @Override
    public void RequestServer() {
        // Sends the customer id and feedback as query parameters of a GET. Only the feedback goes
        // through Uri.encode, so text like "a&b" travels as "a%26b" and cannot split the query.
        progressbar.setVisibility(View.VISIBLE);
        // Blocks all touches while the request is in flight; both the success and error callbacks
        // clear the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL.UploadFeedback + "&customer_id=" + AppController.getInstance().getPrefManager().getvalue("id") + "&feedback=" + Uri.encode(feedbackstr),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressbar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Log.d("Response==", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success needs both the "data" key and the exact value "Success". Any
                            // other reply, e.g. {"data":"Failed"}, shows the server-error alert
                            // and keeps the typed text on screen.
                            if (jsonObject.has("data") && jsonObject.getString("data").equals("Success")) {
                                Support.Messeage("Feedback Submitted", Feedback.this);
                                feedback.setText("");
                                // Closing the screen returns the user to the previous activity
                                // once the message is accepted.
                                finish();
                            } else {
                                Support.Alert_Dialog(Feedback.this, Config.Alert, Config.Servererror, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any NullPointerException from these UI calls is caught and ignored.
                try {
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(Feedback.this, Config.Alert, Config.Servererror, "");
                } catch (NullPointerException e) {

                }
            }
        });
        // The request runs on AppController's shared Volley queue; this method returns at once,
        // and the listeners above run later on the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void feedbacklist() {
        swipeRefreshLayout.setRefreshing(true);
        // The adapter holds this same list, so after clearing it the existing adapter must be
        // notified, or the RecyclerView would still think the old rows exist.
        feedbacklist.clear();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        ApiWrapper apiWrapper = new ApiWrapper();
        // The customer id from preferences is appended directly to the URL. The ProgressBar passed
        // in is created fresh and never added to the layout, so the swipe indicator is the only
        // visible progress.
        apiWrapper.requestServerJSONARRAY(URL.RequestFeedback + AppController.getInstance().getPrefManager().getvalue("id"), new ProgressBar(this), this);
        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject object) {

            }

            @Override
            public void returnResponseArray(JSONArray array) {
                // Stops the swipe spinner before parsing, so it stops even when the loop below
                // returns early.
                swipeRefreshLayout.setRefreshing(false);
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        // An element carrying a "data" key ends handling of this response at once,
                        // before SetAdapter. Rows added from earlier elements stay in the shared
                        // list without a notify.
                        if (obj.has("data")) {
                            return;
                        }
                        // All four fields are required. A missing or mistyped one throws
                        // JSONException, which skips only this element, and the loop goes on with
                        // the next.
                        int customer_feedback_id = obj.getInt("customer_feedback_id");
                        String comment_date = obj.getString("comment_date");
                        String record_type = obj.getString("record_type");
                        String comments = obj.getString("comments");
                        feedbacklist.add(new FeedbackModel(customer_feedback_id, comment_date, record_type, comments));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                SetAdapter();
            }
        });
    }

    @Override
    public void parser(JSONObject obj) {

    }

    public void ParseJsonArray(JSONArray array) {
    }

    @Override
    public void parserjSonArray(JSONArray array) {

    }

    @Override
    public void SetAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Sorts ascending by customer_feedback_id before display, so the thread shows in id order
        // whatever order the server sent.
        Collections.sort(feedbacklist, FeedbackModel.byFeedbackId);
        // A new adapter is attached on every load, wrapping the same feedbacklist instance.
        FeedbackAdapter adapter = new FeedbackAdapter(this, feedbacklist);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void Alert_Dialog(String title, String message, String flag) {

    }

}
