/*
 * Drives a production Paytm payment for a given amount from any Activity, then confirms it with a
 * status query. The constructor fills orderId, userID and amount and calls init, which requests a
 * checksum; its callback stores checkSum and chains into orderCreation and startTransaction. When
 * the SDK reports TXN_SUCCESS, a second checksum is requested for the order id and overwrites
 * checkSum. transactionStatus then starts a TransactionRequest that posts MID, orderId and that
 * checksum to the gateway's status endpoint. Only when that reply also says TXN_SUCCESS does the
 * registered PaytmResponseListerner receive the JSON.
 */
package uss.nandhafarm.paymentgateway;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class Paytm {
    public String orderId = "";
    public String userID = "";
    public String amount = "";
    public String checkSum = "";
    PaytmPGService Service;
    PaytmOrder Order;
    /**
     * Serves as the Context for permission checks, progress views and messages, and as the
     * Activity that hosts the payment screen.
     */
    Activity context;
    /**
     * The whole flow starts inside the constructor, so responseCallback can only be called once
     * requests are already under way. The listener is needed only when the status check finishes.
     */
    public Paytm(Activity context,String amount){
        this.context = context;
        orderId = AppController.getInstance().getPrefManager().getvalue("id")+"_"+Support.currentdate()+"_"+Support.generatePIN();
        userID = AppController.getInstance().getPrefManager().getvalue("id");
        this.amount = amount;
        init();
    }

    private void init() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        // Targets the production gateway, matching the production callback URL and status endpoint
        // used later in this class.
        Service = PaytmPGService.getProductionService();
        ApiWrapper Wrapper = new ApiWrapper();
        Wrapper.requestServer(URL.Generate_checksum + "ORDER_ID=" + orderId + "&user_id=" + userID + "&amount=" + amount, new ProgressBar(context), context);
        Wrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {
                System.out.println(response);
                try {
                    // Stores the order checksum in the shared field; the status checksum replaces
                    // it before TransactionRequest reads it.
                    checkSum = response.getString("CHECKSUMHASH");
                    orderCreation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Support.Alert_Dialog(context, Config.Alert, Config.Servererror, "");
                }
            }

            @Override
            public void returnResponseArray(JSONArray response) {
            }
        });
    }


    public interface PaytmResponseListerner{
        void returnResponse(JSONObject response);
    }
    /**
     * Stays null until responseCallback is called; with no listener, a confirmed success causes no
     * further action.
     */
    public PaytmResponseListerner listener;
    public void responseCallback(PaytmResponseListerner listerner){
        this.listener = listerner;
    }
    private void orderCreation() {
        // The order id, customer id and amount reuse the fields sent for the checksum, so they
        // match the values CHECKSUMHASH was generated for.
        HashMap<String, String> paramMap = new HashMap<String, String >();
        paramMap.put( "MID" , Config.PAYTM_MID);
        paramMap.put( "ORDER_ID" , orderId);
        paramMap.put( "CUST_ID" , userID);
        paramMap.put( "CHANNEL_ID" , Config.PAYTM_CHANNEDLID);
        paramMap.put( "TXN_AMOUNT" , amount);
        paramMap.put( "WEBSITE" , Config.PAYTM_WEBSITE);
        paramMap.put( "INDUSTRY_TYPE_ID" , Config.PAYTM_INDUSTRAILTYPE);
        paramMap.put( "CALLBACK_URL" , "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID="+orderId);
        paramMap.put("CHECKSUMHASH",checkSum);

        Order = new PaytmOrder(paramMap);

        Service.initialize(Order, null);

        startTransaction();
    }

    private void startTransaction() {
        Service.startPaymentTransaction(context, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI error occurred in the payment gateway activity.
                        System.out.println(inErrorMessage);
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Any STATUS other than TXN_SUCCESS shows the failure message. On success
                        // nothing reaches the listener yet; the ORDERID from the bundle first goes
                        // through a separate status query.
                        if(inResponse.getString("STATUS").equals("TXN_SUCCESS")){
                            createChecksumForTransactionStatus(inResponse.getString("ORDERID"));
                        }else{
                            Support.Messeage("Transaction Failed please try again.",context);
                        }
                    }

                    @Override
                    public void networkNotAvailable() {
                        // Called when the network is not available.
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        // Called when client authentication failed.
                        System.out.println(inErrorMessage);
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                        System.out.println(inErrorMessage);
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage,
                                                    Bundle inResponse) {
                        System.out.println(inErrorMessage);
                    }

                });
    }


    private void createChecksumForTransactionStatus(final String transactionOrderId) {
        ApiWrapper Wrapper = new ApiWrapper();
        // Only the order id is sent, since the status request built later carries just MID,
        // ORDERID and this checksum.
        Wrapper.requestServer(URL.Generate_checksum_STATUS + "ORDER_ID=" + transactionOrderId, new ProgressBar(context), context);
        Wrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {
                System.out.println(response);
                try {

                    // TransactionRequest reads this field, so the new value must be stored before
                    // transactionStatus is called.
                    checkSum = response.getString("CHECKSUMHASH");
                    transactionStatus(checkSum,transactionOrderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnResponseArray(JSONArray response) {
            }
        });

    }


    /**
     * Posts the status query off the main thread and turns the reply into either a listener call
     * or a failure message. Constructing it runs it immediately.
     */
    public class TransactionRequest extends AsyncTask<String, Void, String> {
    ProgressDialog progressDialog;

        TransactionRequest(){
            progressDialog = new ProgressDialog(context);
            // Starts the task from the constructor, so a plain new TransactionRequest() is the
            // whole call; an AsyncTask instance can be executed only once.
            this.execute("");
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait");
            // Not cancellable, so the user cannot dismiss it while the status request is in
            // flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... args) {

            try {

                // TreeMap iterates its keys in sorted order: CHECKSUMHASH, MID, ORDERID.
                TreeMap<String, String> parameters = new TreeMap<String, String>();

                parameters.put("MID",  Config.PAYTM_MID);//MID provided by paytm
                parameters.put("ORDERID",  orderId);
                try {
                    parameters.put("CHECKSUMHASH", checkSum);
                    // The body is a single form-style JsonData field whose value is the JSON text
                    // of the three parameters.
                    String postData = "JsonData=" + new JSONObject(parameters).toString();
                    java.net.URL url = new java.net.URL("https://securegw.paytm.in/merchant-status/getTxnStatus");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setRequestProperty("contentType", "application/json");
                    con.setUseCaches(false);
                    con.setDoOutput(true);


                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(postData);
                    wr.close();

                    InputStream is = con.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    // Only the first line is read and returned, so a reply spread over several
                    // lines would reach onPostExecute incomplete.
                    String line = rd.readLine();
                    if (line != null) {
                        System.out.append("Response Json = "+line);
                    }

                    System.out.append("Requested Json = "+postData+" ");
                    rd.close();
                    return line ;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Any exception ends here, and onPostExecute shows the null result as a failed
            // transaction.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Covers both a request error and an empty reply, since readLine returns null when
            // there is no line.
            if(result == null){
                Support.Messeage("Transaction Failed please try again.",context);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply without STATUS, or with any other value, counts as a failure. Only
                // TXN_SUCCESS reaches the listener, which gets the full JSON object.
                if((jsonObject.has("STATUS")) && (jsonObject.getString("STATUS").equals("TXN_SUCCESS"))){
                    if(listener!=null){
                        listener.returnResponse(jsonObject);
                    }
                }else{
                Support.Messeage("Transaction Failed please try again.",context);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Support.Messeage("Transaction Failed please try again.",context);
            }


        }
    }
    /**
     * Entry point for the status check; it only creates a TransactionRequest, which executes
     * itself.
     */
    private void transactionStatus(String checkSum,String transactionOrderId) {
         new TransactionRequest();
    }
}
