/*
 * Shows the logged-in customer's outstanding balance and lets them pay it through Paytm. onCreate
 * binds the views in layoutProperty and, when online, RequestServer loads the pending amount into
 * the amount field. Pay Now hands that amount to a new Paytm instance. Once its status check
 * confirms TXN_SUCCESS, the listener fills status, paymentmethod and paytmresponse, and
 * uploadPaymentStatus sends them to the server, closing the screen on success. The other
 * Myinterface methods have empty bodies.
 */
package uss.nandhafarm.pending_payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.paymentgateway.Paytm;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;

public class PendingPayment extends AppCompatActivity implements Myinterface, View.OnClickListener {
    ProgressBar progressbar;
    private TextView name,date,mobile;
    private TextView pending_amount_txt;
    private Button paynow;
    /**
     * Starts at 0.0 and is replaced only by a usable server value, so tapping Pay Now before
     * RequestServer returns passes "0.0" to Paytm.
     */
    private String amount = "0.0";
    /**
     * Filled from the confirmed Paytm response just before uploadPaymentStatus puts these values
     * in the request URL.
     */
    private String status = "";
    private String paymentmethod = "";
    private String paytmresponse = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pending_payment);
        ObjectCreations();
        // Must run before RequestServer, which uses progressbar and pending_amount_txt bound here.
        layoutProperty();
        topBarContent();
        SetAdapter();
        // Without a connection the pending amount is never requested, and amount keeps its
        // default.
        if(Support.isConnected(PendingPayment.this)){
            RequestServer();
        }else{
            Support.Alert_Dialog(PendingPayment.this, Config.Alert,Config.Nointernet,"");
        }
    }

    @Override
    public void ObjectCreations() {


    }

    @Override
    public void layoutProperty() {
        name = (TextView)findViewById(R.id.pending_name);
        date = (TextView)findViewById(R.id.pending_date);
        mobile = (TextView)findViewById(R.id.pending_mobile);
        pending_amount_txt = (TextView)findViewById(R.id.pending_amount);
        paynow = (Button)findViewById(R.id.paynow);
        paynow.setOnClickListener(this);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // A field is filled only when its preference key exists; otherwise the layout's default
        // text stays.
        if(AppController.getInstance().getPrefManager().pref.contains("first_name")){
            name.setText(AppController.getInstance().getPrefManager().getvalue("first_name"));
        }
        if(AppController.getInstance().getPrefManager().pref.contains("mobile")){
            mobile.setText(AppController.getInstance().getPrefManager().getvalue("mobile"));
        }
        date.setText(Support.currentdate());
    }

    @Override
    public void parser(JSONObject response) {

    }

    @Override
    public void SetAdapter() {

    }

    @Override
    public void Alert_Dialog(String title, String Message, String flag) {

    }

    public void ParseJsonArray(JSONArray response) {

    }

    @Override
    public void RequestServer() {
        progressbar.setVisibility(View.VISIBLE);
        // Queries the pending amount for the stored customer id.
        String url = "http://shop.example/admin/index.php?_topRm=main&module=tradingsg_customer&_spAction=pendingPaymentAPI&customer_id="+AppController.getInstance().getPrefManager().getvalue("id")+"&showHTML=0";
        ApiWrapper Wrapper = new ApiWrapper();
        Wrapper.requestServer(url,progressbar,PendingPayment.this);
        Wrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {
                try {
                    if(response.has("data")){
                        // Only a data value of Success updates the display; any other reply leaves
                        // the amount text unchanged.
                        if(response.getString("data").equals("Success")){
                            // A blank value or the literal string null falls back to the current
                            // amount. For example, pending_payment 250 shows ₹ 250, while null
                            // shows ₹ 0.0 on first load. A missing key throws JSONException, which
                            // is caught below.
                            if(response.getString("pending_payment")!=null & !response.getString("pending_payment").equals("") & !response.getString("pending_payment").equals("null")){
                                amount = response.getString("pending_payment");
                                pending_amount_txt.setText("₹ "+amount);
                            }else{
                                pending_amount_txt.setText("₹ "+amount);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void returnResponseArray(JSONArray response) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==paynow){
            if(Support.isConnected(PendingPayment.this)){
                // The Paytm constructor starts the checksum request at once. The listener set next
                // is needed only after the later status check, so registering it afterwards is
                // enough.
                Paytm paytm = new Paytm(PendingPayment.this,amount);
                paytm.responseCallback(new Paytm.PaytmResponseListerner() {
                    @Override
                    public void returnResponse(JSONObject response) {
                        try {
                            // handle transation response here
                            if(response.getString("STATUS").equals("TXN_SUCCESS")){
                                status = response.getString("STATUS");
                                // optString returns an empty string when GATEWAYNAME is missing,
                                // so the upload still proceeds.
                                paymentmethod = response.optString("GATEWAYNAME");
                                // The whole status reply is kept as text and sent to the server,
                                // encoded in the URL.
                                paytmresponse = response.toString();
                                // send data responce to server
                                uploadPaymentStatus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                Support.Alert_Dialog(PendingPayment.this, Config.Alert,Config.Nointernet,"");
            }
        }
    }

    /**
     * Reports the confirmed payment to the server as query parameters on a GET request. The values
     * from the Paytm response pass through Uri.encode, so braces, quotes and ampersands in the
     * JSON do not break the URL.
     */
    private void uploadPaymentStatus() {
        // upload the data to server and get responce from it
        String url = "https://shop.example/admin/index.php?module=tradingsg_customer&_spAction=pendingPaymentRecordsAPI&customer_id="+AppController.getInstance().getPrefManager().getvalue("id")+"&amount="+ Uri.encode(amount) +"&status="+Uri.encode(status)+"&payment_method="+Uri.encode(paymentmethod)+"&paytm_response="+Uri.encode(paytmresponse)+"&showHTML=0";
        progressbar.setVisibility(View.VISIBLE);
        // Blocks touches on the window while the upload runs. Every response path clears the flag
        // again, so the screen does not stay frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Uri.encode already turns spaces into %20 in the encoded values, so this replace affects
        // only the unencoded parts, such as the customer id.
        StringRequest strRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On Success a message is shown and the activity finishes; otherwise the alert
                    // shows the server's status text. A reply without data throws and is handled
                    // as a server error.
                    if(jsonObject.getString("data").equals("Success")){
                        Support.Messeage("Payment Success",PendingPayment.this);
                        finish();
                    }else{
                        Support.Alert_Dialog(PendingPayment.this,"Pending Payment",jsonObject.getString("status"),"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Support.Alert_Dialog(PendingPayment.this,"Pending Payment",Config.Servererror,"");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Support.Alert_Dialog(PendingPayment.this,"Pending Payment",Config.Servererror,"");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    private void topBarContent() {
        LinearLayout back_arrow = (LinearLayout)findViewById(R.id.navigation_layout);
        RelativeLayout badge = (RelativeLayout)findViewById(R.id.cartbadge);
        TextView count = (TextView)findViewById(R.id.cartcount);
        RelativeLayout cartlayout = (RelativeLayout)findViewById(R.id.cartlayout);
        // The badge shows the cart count only when it is above zero; otherwise it is hidden.
        if(Support.CartItemCount(this) >0){
            badge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(count,Support.CartItemCount(this));
        }
        else{
            badge.setVisibility(View.GONE);
        }

        cartlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PendingPayment.this, CartActivity.class);
                startActivity(intent);
            }
        });
        back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes this screen with no other cleanup.
                finish();

            }
        });
    }

    @Override
    public void parserjSonArray(JSONArray jsnarray) {

    }
}
