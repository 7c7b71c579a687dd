/*
 * Shows the locally stored cart and keeps it in step with the database. onCreate gets the database
 * handle, binds the views, fills the RecyclerView with a new CartAdapter1 over
 * getRecords.CartList() and refreshes the item count through Support.CartItemCount. CartEditon
 * rewrites one cart row chosen by psubid, and CartWholeDeletion removes every row sharing a
 * product code; both then rebuild the list and the count the same way. CartEditon also stores the
 * package id under the "bottle_charge" preference, which Placeorder later sends with the order.
 */
package uss.nandhafarm.cart;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Support;

public class CartActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerview;
    CartAdapter1 cartadapter;
    LinearLayout navigation_layout;
    Button checkout;
    DataBaseHandler db;
    ArrayList<Content> CartContent;
    /**
     * Scratch value for the parsed per-unit price, set and reset within CartEditon.
     */
    double amount;
    int totalquantity = 0;
    TextView grandtotal;
    double previous_total;
    private TextView sub_total, no_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cart);
        // The order matters: db must be set before any edit or delete, and the views must be found
        // before SetDatainLisView uses recyclerview and no_cart.
        objectCreation();
        LayoutProperty();
        SetDatainLisView();
        setTotalAmount();


    }


    private void objectCreation() {
        db = AppController.getInstance().getDb();
    }

    private void LayoutProperty() {
        recyclerview = (RecyclerView) findViewById(R.id.listview_products);
        navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
        navigation_layout.setOnClickListener(this);
        no_cart = (TextView) findViewById(R.id.textnocart);
    }


    /**
     * Builds a fresh layout manager and adapter on every call instead of updating the old adapter,
     * so each call shows the database as it is now. Any exception, including a missing view, is
     * printed and the rest of the method is skipped.
     */
    public void SetDatainLisView() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerview.setLayoutManager(layoutManager);
            cartadapter = new CartAdapter1(this, getRecords.CartList());
            recyclerview.setAdapter(cartadapter);

            // Only the empty case touches no_cart: it is set visible when CartList() returns zero
            // rows.
            if (getRecords.CartList().size() == 0) {
                no_cart.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //function for updating cart data in local DB and show in listview in CartActivity
    public void CartEditon(ArrayList<Content> list, int position, int totalquantity, String quantity, int unitAmount, int days, String fromDate, String endDate, String orderType, int packageId, String bottle_fees, String orderdays) {
        try {
            ContentValues values = new ContentValues();
            values.put("pmainid", list.get(position).getPmainid());
            String subid = list.get(position).getPsubid();
            System.out.println("subid=" + subid);
            values.put("psubid", subid);
            values.put("product_name", list.get(position).getProductname());
            values.put("productcode", list.get(position).getProductcode());
            values.put("product_peramount", list.get(position).getPeramount());
            values.put("date_required", list.get(position).getDate());
            values.put("fromdate", fromDate);
            values.put("enddate", endDate);
            // Both parses happen before Update_status, so a non-numeric amount or per-unit price
            // throws NumberFormatException, which is caught below and leaves the row unchanged.
            previous_total = Double.parseDouble(list.get(position).getAmount());
            this.totalquantity = totalquantity;
            amount = Double.parseDouble(list.get(position).getPeramount());
            // Items whose date value is "1" keep the quantity string as given and are priced as
            // unitAmount * days, e.g. 40 * 30 = 1200; they also get the package, order type,
            // bottle fee and order days. Other items store the integer quantity and are priced as
            // quantity * per-unit price * days, e.g. 2 * 25.0 * 30 = 1500.0.
            if (list.get(position).getDate().equals("1")) {
                values.put("product_quantity", quantity);
                values.put("product_totalamount", unitAmount * days);
                values.put("category_type", list.get(position).getCategory_type());
                values.put("package", packageId);
                values.put("ordertype", orderType);
                values.put("bottle_fees", bottle_fees);
                values.put("orderdays", orderdays);

            } else {
                values.put("product_quantity", totalquantity);
                values.put("product_totalamount", totalquantity * amount * days);
            }
            AppController.getInstance().getPrefManager().StoreUserProfile("bottle_charge", String.valueOf(packageId));
            // The row is chosen by the psubid column and this item's subid value.
            db.Update_status("cart", "psubid", values, subid);
            // Reset so the next edit starts from zero.
            amount = 0;
            this.totalquantity = 0;
            setdataRefresh();
            setTotalAmount();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //function for deleting cart data in local DB and show in listview in CartActivity
    public void CartWholeDeletion(ArrayList<Content> list, int position) {
        System.out.println("function");
        String productcode = "";
        // The loop below visits every row the query returns and keeps column 4 of the last one. If
        // the cursor is empty, productcode stays "" and that empty string is what reaches
        // deletebyid.
        String pcode = list.get(position).getProductcode();
        Cursor c = db.getParticularProduct("cart", "", pcode);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String id = c.getString(0);
            System.out.println("id==" + id);
            productcode = c.getString(4);
            c.moveToNext();
        }
        c.close();
        // Deletes by product code, so every cart row sharing that code goes, not only the row at
        // position.
        db.deletebyid("cart", "productcode", productcode);
        SetDatainLisView();
        setTotalAmount();
    }

    private void setTotalAmount() {
        Support.CartItemCount(CartActivity.this);
    }

    private void setdataRefresh() {
        SetDatainLisView();
    }


    public void screenswitchingtoPlaceOrder() {

        startActivity(new Intent(CartActivity.this, Placeorder.class));
    }


    @Override
    public void onClick(View v) {
        // The navigation bar acts as a back button and simply closes the screen.
        if (v == navigation_layout) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void Alert_Dialog(String title, String message, String alert_type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}
