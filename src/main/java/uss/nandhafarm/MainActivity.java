/*
 * Runs the full-screen main screen: a navigation drawer, a cart badge and a container showing the
 * product list first. onCreate binds the views, fills the drawer header from stored preferences,
 * builds twelve drawer labels and shows position 0. A tap on a drawer row passes its index to
 * displayViewBottom, which either swaps a fragment into the container or starts another activity.
 * onResume and onRestart refresh the badge from the cart count. Each onStart asks the server for
 * the current version and shows a non-cancelable update dialog when it differs from the installed
 * one. Back always asks to exit.
 */
package uss.nandhafarm;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.account.FragmentAccount;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.deliveryhistory.DeliveryHistory;
import uss.nandhafarm.feedback.Feedback;
import uss.nandhafarm.orderhistory.OrderHistory;
import uss.nandhafarm.pending_payment.PendingPayment;
import uss.nandhafarm.products.ProductsFragment;
import uss.nandhafarm.profile.ProfileFragment;
import uss.nandhafarm.schedule_changes.ScheduleChanges;
import uss.nandhafarm.shippingaddress.ShippingAddress;
import uss.nandhafarm.stopdelivery.Stopdelivery;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

public class MainActivity extends AppCompatActivity {

    ImageView navigation_icon;
    FrameLayout cotainer;
    private ListView lv_drawer;
    private DrawerListAdapter drawerListAdapter;
    DrawerLayout drawer;
    private TextView text_cartcount;
    ArrayList<String> navigation_items;
    RelativeLayout cartlayout, cartbadge;

    TextView username, usermobile, versionname;
    /**
     * Holds the most recent update dialog, or null before the first mismatch, so that a later
     * check can dismiss it before showing its own.
     */
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        // The title bar is removed first, and then the full-screen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // init builds navigation_items at its end and SetDrawer hands that list to the adapter, so
        // init must run first. displayViewBottom(0) then puts the products fragment into the
        // container.
        init();
        SetDrawer();
        displayViewBottom(0);

    }

    private void init() {
        this.lv_drawer = (ListView) findViewById(R.id.lv_drawer);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        cotainer = (FrameLayout) findViewById(R.id.container);
        navigation_icon = (ImageView) findViewById(R.id.navigation_icon);
        text_cartcount = (TextView) findViewById(R.id.cartcount);
        username = (TextView) findViewById(R.id.username);
        usermobile = (TextView) findViewById(R.id.usermobile);
        versionname = (TextView) findViewById(R.id.versionname);
        cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);
        cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);

        // Each header line is set only when its preference key exists. Otherwise the TextView
        // keeps whatever text the layout gives it.
        if (AppController.getInstance().getPrefManager().pref.contains("first_name")) {
            String firstname = AppController.getInstance().getPrefManager().getvalue("first_name");
            username.setText(firstname);
        }
        if (AppController.getInstance().getPrefManager().pref.contains("mobile")) {
            String mobile = AppController.getInstance().getPrefManager().getvalue("mobile");
            usermobile.setText(mobile);
        }
        String versionName = Support.findVersionName(MainActivity.this);
        // The version name gets a "V" prefix, so a version name of 1.2 shows as V1.2.
        versionname.setText("V" + versionName);

        // A count above zero sets the badge background and shows the number. Visibility is left as
        // the layout has it here, and onResume, which runs next, shows or hides the badge.
        if (Support.CartItemCount(this) > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(text_cartcount, Support.CartItemCount(this));
        }

        navigation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });

        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

        // The position of each label is the case number in displayViewBottom. For example, "Order
        // History" is index 5 and starts OrderHistory. Adding, removing or reordering a label
        // requires the same change in the switch.
        navigation_items = new ArrayList<>();
        navigation_items.add("Products");
        navigation_items.add("My Profile");
        navigation_items.add("My Cart");
        navigation_items.add("My Shipping Address");
        navigation_items.add("Delivery History");
        navigation_items.add("Order History");
        navigation_items.add("Send Feedback");
        navigation_items.add("Request for Schedule Changes");
        navigation_items.add("Stop Delivery Temporarily");
        navigation_items.add("Pending Payment");
        navigation_items.add("Info");
        navigation_items.add("Support");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so the badge follows
        // cart changes made elsewhere. A count of 3 shows the badge with 3, and a count of 0 hides
        // it.
        if (Support.CartItemCount(this) > 0) {
            cartbadge.setVisibility(View.VISIBLE);
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(text_cartcount, Support.CartItemCount(this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // On a return from the stopped state, Android calls onRestart, then onStart, then
        // onResume. The onResume pass therefore runs after this one and sets the badge's final
        // visibility.
        if (Support.CartItemCount(this) > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(text_cartcount, Support.CartItemCount(this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }
    }


    private void SetDrawer() {
        drawerListAdapter = new DrawerListAdapter(this, navigation_items);
        lv_drawer.setAdapter(drawerListAdapter);
        // The tapped row's position goes straight to displayViewBottom, so adapter rows must stay
        // in the same order as navigation_items.
        lv_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayViewBottom(position);
            }
        });
    }

    /**
     * Only positions 0 and 10 build a fragment. Every other case starts an activity and leaves
     * fragment null, so the drawer stays open and the container is untouched. Positions outside 0
     * to 11 do nothing.
     */
    private void displayViewBottom(int position) {
        Fragment fragment = null;

        getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new ProductsFragment();
                break;
            case 1:
                startActivity(new Intent(MainActivity.this, ProfileFragment.class));
                break;

            case 2:
                startActivity(new Intent(MainActivity.this, CartActivity.class));
                break;

            case 3:
                startActivity(new Intent(MainActivity.this, ShippingAddress.class));
                break;

            case 4:
                startActivity(new Intent(MainActivity.this, DeliveryHistory.class));
                break;

            case 5:
                startActivity(new Intent(MainActivity.this, OrderHistory.class));
                break;

            case 6:
                startActivity(new Intent(MainActivity.this, Feedback.class));
                break;

            case 7:
                startActivity(new Intent(MainActivity.this, ScheduleChanges.class));
                break;

            case 8:
                startActivity(new Intent(MainActivity.this, Stopdelivery.class));
                break;

            case 9:
                startActivity(new Intent(MainActivity.this, PendingPayment.class));
                break;

            case 10:
                fragment = new FragmentAccount();
                break;

            case 11:
                // The fully qualified name is needed because the simple name Support already
                // refers to the imported uss.nandhafarm.utilities.Support.
                startActivity(new Intent(MainActivity.this, uss.nandhafarm.support.Support.class));
                break;
            default:
                break;
        }

        if (fragment != null) {
            // The drawer is closed only in the fragment branch, so the new content is visible once
            // the transaction runs.
            drawer.closeDrawers();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Replace the main content with the selected fragment
            ft.replace(R.id.container, fragment);
            // commit schedules the replacement to run later on the main thread instead of
            // performing it at once. Any fragment already in the container is removed and not kept
            // on a back stack.
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen or fragment; it always opens the exit prompt,
        // and the activity finishes only if Yes is chosen.
        logoutDialog();
    }

    public void logoutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure want to Exit ?");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // finish closes only this activity; activities started from the drawer are
                        // not touched here.
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        AlertDialog alerrt = alertDialogBuilder.create();
        alerrt.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every start, including each return from a drawer activity or from the
        // store, so the version check repeats each time.
        versionCheck();
    }

    private void versionCheck() {
        ApiWrapper apiWrapper = new ApiWrapper();
        // The request to URL.FindVersion is made with a freshly created ProgressBar, and the
        // listener registered just below handles whatever ApiWrapper returns.
        apiWrapper.requestServer(URL.FindVersion, new ProgressBar(MainActivity.this), this);
        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject response) {
                try {
                    // The dialog appears only when data equals "Success" and the server's version
                    // string differs from the installed versionName. The comparison is exact text,
                    // so a server "1.3" against an installed "1.2" shows it, and so does "1.2.0"
                    // against "1.2". A JSONException from a missing key falls into the catch, and
                    // no dialog is shown.
                    if (response.has("data") & response.getString("data").equals("Success")) {
                        if (!response.getString("version").equals(appversionFinder())) {
                            String msg = "The Current Version of this App is Outdated. Please Update The App To Continue..!";
                            CustomDialog(MainActivity.this, Config.Alert, msg, false, "");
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

    /**
     * Reads this package's versionName from PackageManager, and returns an empty string if the
     * lookup throws NameNotFoundException. versionCode is only printed, not returned.
     */
    private String appversionFinder(){
        String versionName="";
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            System.out.println("version name === version code ====" + versionName + " == " + versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The dialog uses custom_alert_dialog and is non-cancelable, so back or a tap outside it does
     * not close it; only the update button dismisses it. The message is the only argument written
     * into the layout.
     */
    public void CustomDialog(Context context, String title, String msg, Boolean success, final String viewAllToken) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        final AlertDialog alert = alertDialog.create();
        // Each onStart checks again, so the dialog of an earlier check gives way to this one.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        // The new dialog is remembered before it is shown, so the next check can find and dismiss
        // it.
        updateDialog = alert;
        alert.show();

        TextView content_text = (TextView) dialogView.findViewById(R.id.dialog_text);
        Button update = (Button) dialogView.findViewById(R.id.update_btn);

        content_text.setText(msg);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = MainActivity.this.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: URI is handled by an installed store app. If no app can handle
                    // it, ActivityNotFoundException falls back to the store's web page for the
                    // same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Closing after the store opens means a still-outdated app shows a fresh dialog on
                // the next onStart, when the user comes back.
                alert.dismiss();
            }
        });


        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }
}
