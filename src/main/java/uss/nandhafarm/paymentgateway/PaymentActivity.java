/*
 * Runs a Paytm payment for the current cart total as soon as the activity is created. onCreate
 * fills the orderId, userID and amount fields and asks the server for a checksum. The checksum
 * callback stores the result in checkSum and calls orderCreation, which reads those shared fields
 * to build the order and then calls startTransaction. The SDK is pointed at its staging
 * environment, and the final transaction response is only printed and shown in a toast.
 */
package uss.nandhafarm.paymentgateway;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class PaymentActivity extends AppCompatActivity {
    /**
     * Set in onCreate before the checksum request is sent, and read later by orderCreation when
     * that request's callback fires.
     */
    String orderId = "";
    String userID = "";
    String amount = "";
    String checkSum = "";
    PaytmPGService Service;
    PaytmOrder Order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Joins the stored user id, the current date and a generated PIN with underscores, so for
        // id 42 it reads 42_<date>_<pin>. The same value is sent for checksum generation and as
        // ORDER_ID.
        orderId = AppController.getInstance().getPrefManager().getvalue("id")+"_"+ Support.currentdate()+"_"+ Support.generatePIN();
        userID = AppController.getInstance().getPrefManager().getvalue("id");
        amount = new Support().CartTotalCount(PaymentActivity.this);
        // Requests READ_SMS and RECEIVE_SMS with code 101 only when READ_SMS is missing. The
        // checksum request below goes out right away without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(PaymentActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PaymentActivity.this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        Service = PaytmPGService.getStagingService();
        ApiWrapper Wrapper = new ApiWrapper();
        // The query carries the same order id, user id and amount that orderCreation later puts in
        // the order, and the returned checksum has to match them.
        Wrapper.requestServer(URL.Generate_checksum + "ORDER_ID=" + orderId + "&user_id=" + userID + "&amount=" + amount, new ProgressBar(PaymentActivity.this), PaymentActivity.this);
        Wrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {
                System.out.println(response);
                try {
                    // A reply without CHECKSUMHASH throws JSONException, so no order is created
                    // and a server-error alert is shown instead.
                    checkSum = response.getString("CHECKSUMHASH");
                    orderCreation();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Support.Alert_Dialog(PaymentActivity.this, Config.Alert, Config.Servererror, "");
                }
            }

            @Override
            public void returnResponseArray(JSONArray response) {
            }
        });
    }

    private void orderCreation() {
        // ORDER_ID, CUST_ID and TXN_AMOUNT come from the same fields used in the checksum request.
        // Changing any of them after that request would leave CHECKSUMHASH computed over different
        // values.
        HashMap<String, String> paramMap = new HashMap<String, String >();
        paramMap.put( "MID" , Config.PAYTM_MID);
        paramMap.put( "ORDER_ID" , orderId);
        paramMap.put( "CUST_ID" , userID);
        paramMap.put( "CHANNEL_ID" , Config.PAYTM_CHANNEDLID);
        paramMap.put( "TXN_AMOUNT" , amount);
        paramMap.put( "WEBSITE" , Config.PAYTM_WEBSITE);
        paramMap.put( "INDUSTRY_TYPE_ID" , Config.PAYTM_INDUSTRAILTYPE);
        paramMap.put( "CALLBACK_URL" , "https://securegw-stage.paytm.in/theia/paytmCallback?ORDER_ID="+orderId);
        paramMap.put("CHECKSUMHASH",checkSum);

        Order = new PaytmOrder(paramMap);

        // The order must be initialized on the service before startTransaction launches the
        // payment screen.
        Service.initialize(Order, null);

        startTransaction();
    }

    private void startTransaction() {
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI error occurred in the payment gateway activity.
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Only reports the raw bundle; on this path no status check or server
                        // update takes place.
                        System.out.println(inResponse.toString());
                        Toast.makeText(getApplicationContext(), "Payment Transaction response "+inResponse.toString(), Toast.LENGTH_LONG).show();
                        // The response bundle contains the merchant response parameters.
                    }

                    @Override
                    public void networkNotAvailable() {
                        // Called when the network is not available.
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        // Called when client authentication failed.
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage,
                                                    Bundle inResponse) {
                    }

                });
    }
}
