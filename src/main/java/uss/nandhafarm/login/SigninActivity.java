/*
 * Signs a user in by mobile number and one-time password, using two taps of the same button. The
 * button's label holds the state. While it reads "Get OTP" in any case, validate() checks the
 * number and RequestServer() asks the server to send a code. A "Success" reply locks the number,
 * reveals the OTP field and relabels the button "Verify". Later taps go to verifYOTP(), which on
 * success saves the returned id and the mobile number in preferences and moves on to
 * SplashActivity. A saved id at startup skips the form.
 */
package uss.nandhafarm.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.R;
import uss.nandhafarm.splashscreen.SplashActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

/**
 * Only Alert_Dialog and RequestServer of the Myinterface hooks do work here. The others are empty,
 * and the form is bound through LayoutProperty, not layoutProperty.
 */
public class SigninActivity extends AppCompatActivity implements View.OnClickListener, Myinterface {

    private static final String TAG = "SIGN IN ACTIVITY";
    /**
     * Request code passed with the combined SMS permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * True only during the 2-second window after a first back press; a second press in that window
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private EditText username, otp;
    /**
     * passworrdstr holds the OTP typed in the second step, not a password.
     */
    String usernamestr, passworrdstr;
    private TextView forgotbutton, registerbutton;
    private Button signinbutton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle("LOGIN");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_signin);

        // The "id" key is written by verifYOTP after a successful sign-in, so its presence sends
        // the user straight on to SplashActivity.
        if (AppController.getInstance().getPrefManager().pref.contains("id")) {
            screenSwitching();
        }

        ObjectCreations();
        LayoutProperty();
        // Keeps the soft keyboard closed until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The boolean result is not used here; the call matters only for showing the system prompt
        // for SMS permissions not yet granted.
        checkAndRequestPermissions();

    }

    /**
     * Collects every SMS permission that is not granted and asks for them all in one request,
     * returning false if a prompt was needed and true if all three were already granted.
     */
    private boolean checkAndRequestPermissions() {
        int sendsms_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int recivesmspermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readsmspermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (recivesmspermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readsmspermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (sendsms_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    public void LayoutProperty() {
        username = (EditText) findViewById(R.id.signin_username);
        otp = (EditText) findViewById(R.id.signin_otp);
        signinbutton = (Button) findViewById(R.id.loginbtn);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // The progress bar stays hidden until a request starts.
        progressBar.setVisibility(View.GONE);
        signinbutton.setOnClickListener(this);

    }


    @Override
    public void ObjectCreations() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v == signinbutton) {
            validate();
        }
    }

    private void validate() {
        try {
            // The label decides the step. Lower-casing makes "Get OTP" and "GET OTP" both count as
            // the first step, and any other label, such as "Verify", goes to the OTP branch.
            if (signinbutton.getText().toString().toLowerCase().equals("get otp")) {
                if (username.getText().toString().equals("")) {
                    Support.Messeage("Please Mobile Number", SigninActivity.this);
                    // The throw only leaves the try block early. The catch below prints it, so
                    // nothing reaches the user beyond the message already shown.
                    throw new Exception();
                } else if (username.getText().toString().length() < 10) {
                    Support.Messeage("Please Valid Mobile Number", SigninActivity.this);
                    throw new Exception();
                } else {
                    if (Support.isConnected(SigninActivity.this)) {
                        // The number is captured only on the online path, just before the request
                        // that uses it.
                        usernamestr = username.getText().toString();
                        RequestServer();
                    } else {
                        Alert_Dialog(Config.Alert, Config.Nointernet, "");
                    }
                }
            } else {
                // The OTP is read as entered and sent only when a connection is present.
                passworrdstr = otp.getText().toString();
                if (Support.isConnected(SigninActivity.this)) {
                    verifYOTP();
                } else {
                    Alert_Dialog(Config.Alert, Config.Nointernet, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void Alert_Dialog(String header, String message, String flag) {
        // Routes to Support's activity dialog; the flag argument is not used.
        Support.dialogManagerfromActivity(SigninActivity.this, header, message);
    }


    @Override
    public void RequestServer() {
        progressBar.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the callbacks below clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The mobile number is appended to URL.signin as typed, with no encoding.
        StringRequest req = new StringRequest(Request.Method.GET, URL.signin + usernamestr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        try {
                            System.out.println("respomse signin is =====" + response);
                            JSONObject jobj = new JSONObject(response);
                            // getString throws when "data" is missing, which the catch turns into
                            // a server-error dialog. Any value other than "Success" is shown to
                            // the user as the alert text itself.
                            if (jobj.getString("data").equals("Success")) {
                                // Moves the form to the OTP step by locking the number so it
                                // cannot change between sending and verifying, then showing the
                                // OTP field and relabelling the button so the next tap takes the
                                // verify branch.
                                username.setEnabled(false);
                                otp.setVisibility(View.VISIBLE);
                                signinbutton.setText("Verify");
                            } else {

                                Support.Alert_Dialog(SigninActivity.this, Config.Alert, jobj.getString("data"), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Alert_Dialog("Sign In", Config.Servererror, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("RESPONSE FAILURE=======" + error);
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Alert_Dialog("Sign In", Config.Servererror, "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("mobileno", usernamestr);
                param.put("password", passworrdstr);
                return param;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }

    public void verifYOTP() {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Both the number and the OTP are appended to the query as typed, with no encoding.
        StringRequest req = new StringRequest(Request.Method.GET, URL.Verify_OTP + "mobile=" + usernamestr + "&otp=" + passworrdstr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        try {
                            System.out.println("respomse signin is =====" + response);
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.getString("data").equals("Success")) {
                                // Saving "id" here is what onCreate checks on later launches and
                                // what other screens, such as Feedback, read as the customer id.
                                AppController.getInstance().getPrefManager().StoreUserProfile("id", jobj.getString("id"));
                                AppController.getInstance().getPrefManager().StoreUserProfile("mobile", usernamestr);
                                screenSwitching();
                            } else {
                                // Any reply other than "Success" is reported as a wrong OTP,
                                // whatever the server's "data" text says.
                                Support.Alert_Dialog(SigninActivity.this, Config.Alert, "Please Enter correct OTP", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Alert_Dialog("Sign In", Config.Servererror, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("RESPONSE FAILURE=======" + error);
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Alert_Dialog("Sign In", Config.Servererror, "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("mobileno", usernamestr);
                param.put("password", passworrdstr);
                return param;
            }
        };
        AppController.getInstance().addToRequestQueue(req);
    }


    @Override
    public void parser(JSONObject mainObj) {

    }

    @Override
    public void parserjSonArray(JSONArray array) {

    }


    /**
     * Finishing after the switch removes the sign-in screen from the back stack, so back from the
     * next screen does not return here.
     */
    public void screenSwitching() {
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void SetAdapter() {

    }


    @Override
    public void layoutProperty() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items and returns true, so the options menu is shown with nothing in it.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up action closes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        // First press: sets the flag, shows a toast, and schedules a reset after 2000 ms. A second
        // press at 1.5 s exits; a press at 2.5 s finds the flag cleared and shows the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "click again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
