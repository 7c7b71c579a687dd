/*
 * Shows one product's details and adds it to a local "cart" table, with extra order rules for milk
 * items. Intent extras fill the product fields, ObjectCreations loads the product and any existing
 * cart row from the local database, and layoutProperty binds the views and registers listeners for
 * order type, packaging, days pattern, quantity, start and end dates and the litre spinner. Each
 * listener changes shared fields (productprice, count, dayscount, packaging) and then calls
 * updateTotalCount, which redraws the total. For milk orders that are not samples, the server is
 * asked about bottle fees, order status and order validity before AddingtoDatabase inserts a new
 * cart row or updates the existing one. A pincode check with the server turns the add-to-cart
 * button on or off.
 */
package uss.nandhafarm.products;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.Database.DataBaseHandler;
import uss.nandhafarm.R;
import uss.nandhafarm.cart.CartActivity;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.CustomDatePicker;
import uss.nandhafarm.utilities.Myinterface;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

/**
 * Acts as the click listener for the add-to-cart and check-availability buttons and supplies the
 * Myinterface hooks (ObjectCreations, layoutProperty, Alert_Dialog and others), several of which
 * this screen leaves empty.
 */
public class ProductDetails extends AppCompatActivity implements View.OnClickListener, Myinterface {

    private TextView deliverystatus;
    private ProgressBar progressBar;
    private DataBaseHandler db;
    private ArrayList<Content> cartitems;
    private RadioGroup radioGroup, radiogroup_pacakage, radiogroup_orderdays;
    private RadioButton radio_regular, radio_additional, radio_bottle, radio_pouch, radio_daily, radio_alternate;
    private ArrayList<Content> productlist;
    private ImageView productimage;
    /**
     * Filled from intent extras in getIntentValue. productprice is later overwritten by the litre
     * spinner and is parsed as a double in updateTotalCount and AddingtoDatabase, so it must stay
     * a numeric string.
     */
    private String productname = "", productprice = "", productcode = "", productsubid = "", type = "", peoductdesc = "";
    /**
     * category_type is compared with equals in layoutProperty and onClick, so the "category_type"
     * extra must be present or those calls throw.
     */
    private String category_type = "", half_litre_price = "";
    private Button btnaddtocart;
    private RelativeLayout cartbadge;
    private TextView counttext, text_cartcount, total_price, end_date, start_date;
    /**
     * count is the number of units and dayscount the number of delivery days. Both multiply into
     * the total, and 1 for each means a single unit on a single day.
     */
    private int count = 1, dayscount = 1;
    private ImageView plus, minus;
    private String date = "";
    private LinearLayout navigation_layout, layout_days;
    /**
     * Read once when the activity object is created and prefixed to every price shown.
     */
    private String currencySymbol = Support.getCurrencySymbol();
    private RelativeLayout calndar1_layout, calndar2_layout;
    private ImageView calendar1, calendar2;
    private LinearLayout date_layout;
    private Spinner litres;
    private Button btn_checkavailability;
    private EditText pincode;
    private Double litrescount = 0.0;
    /**
     * A one-off packaging charge that updateTotalCount adds to the total. It is 50 for a bottle
     * order when no paid bottle fee is known, and 0 in every other case.
     */
    private int packaging = 0;
    /**
     * Radio button labels are copied here as text. selected_orderdays starts as "Daily" and is
     * emptied for order types other than Regular, and only the value "Alternate Days" reduces
     * dayscount.
     */
    String selected_ordertype = "", selected_package = "", selected_orderdays = "Daily";


    /**
     * The order of steps matters: the window feature must be requested before setContentView, and
     * getIntentValue must run before ObjectCreations and layoutProperty because both read
     * productcode, category_type and type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.prodcutdetail);
        getIntentValue();
        ObjectCreations();
        layoutProperty();
        topBar();

    }

    /**
     * getExtras() is dereferenced directly, so the activity must be started with extras. Calling
     * this again from the order type listener resets productprice to the "amount" extra,
     * discarding any price that the litre spinner set.
     */
    private void getIntentValue() {
        productname = getIntent().getStringExtra("productname");
        productprice = getIntent().getStringExtra("amount");
        productcode = getIntent().getStringExtra("productcode");
        productsubid = getIntent().getExtras().getString("subid");
        date = getIntent().getExtras().getString("date");
        peoductdesc = getIntent().getExtras().getString("desc");
        type = getIntent().getExtras().getString("type");
        category_type = getIntent().getExtras().getString("category_type");
        half_litre_price = getIntent().getExtras().getString("half_litre_price");


    }

    /**
     * Both queries use db, so it is fetched from the app singleton first. Productlist and CartList
     * each close the database after reading.
     */
    @Override
    public void ObjectCreations() {
        cartitems = new ArrayList<>();
        productlist = new ArrayList<>();
        db = AppController.getInstance().getDb();
        productlist = Productlist(productcode);
        cartitems = CartList(productcode);
    }

    /**
     * Runs on create, on every order type change and on restart. Each call looks up the views
     * again, puts a new adapter on the spinner, re-registers all listeners and resets the
     * displayed total to the current productprice.
     */
    @Override
    public void layoutProperty() {
        TextView productNameTV = (TextView) findViewById(R.id.product_name);
        // The visible name and the title bar both read the "productname" extra directly rather
        // than the field.
        productNameTV.setText(getIntent().getStringExtra("productname"));
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(getIntent().getStringExtra("productname"));

        cartbadge = (RelativeLayout) findViewById(R.id.cartbadge);
        layout_days = (LinearLayout) findViewById(R.id.layout_days);

        pincode = (EditText) findViewById(R.id.pincode);
        deliverystatus = (TextView) findViewById(R.id.deliverystatus);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        btn_checkavailability = (Button) findViewById(R.id.btn_checkavailability);
        btn_checkavailability.setOnClickListener(this);

        productimage = (ImageView) findViewById(R.id.product_image);

        calendar1 = (ImageView) findViewById(R.id.calndar);
        calendar1.setOnClickListener(this);
        calendar2 = (ImageView) findViewById(R.id.calndar1);
        calendar1.setOnClickListener(this);
        calndar1_layout = (RelativeLayout) findViewById(R.id.calndar1_layout);
        calndar2_layout = (RelativeLayout) findViewById(R.id.calndar2_layout);

        litres = (Spinner) findViewById(R.id.litre);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup_pacakage = (RadioGroup) findViewById(R.id.radiogroup_pacakage);
        radiogroup_orderdays = (RadioGroup) findViewById(R.id.radiogroup_orderdays);
        radio_regular = (RadioButton) findViewById(R.id.radio_regular);
        radio_additional = (RadioButton) findViewById(R.id.radio_additional);

        radio_bottle = (RadioButton) findViewById(R.id.radio_bottle);
        radio_pouch = (RadioButton) findViewById(R.id.radio_pouch);
        radio_daily = (RadioButton) findViewById(R.id.radio_daily);
        radio_alternate = (RadioButton) findViewById(R.id.radio_alternate);


        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_qty);
        addLitres(litres);

//      ----------------------shipping address----------------------

        if (AppController.getInstance().getPrefManager().pref.contains("shippingpincode")) {

            pincode.setText(AppController.getInstance().getPrefManager().getvalue("shippingpincode"));
        } else if (AppController.getInstance().getPrefManager().pref.contains("pincode")) {
            pincode.setText(AppController.getInstance().getPrefManager().getvalue("pincode"));
        }
        // Loads the product image from the URL held in the "image" extra.
        Support.setImageUsingInternet(this, productimage, getIntent().getExtras().getString("image"));

        btnaddtocart = (Button) findViewById(R.id.addtocart);
        btnaddtocart.setOnClickListener(this);

        TextView Productdesctxt = (TextView) findViewById(R.id.product_description);
        Productdesctxt.setText(peoductdesc);

        minus = (ImageView) findViewById(R.id.minus);
        plus = (ImageView) findViewById(R.id.plus);
        counttext = (TextView) findViewById(R.id.count);
        text_cartcount = (TextView) findViewById(R.id.cartcount);
        total_price = (TextView) findViewById(R.id.total_price);


        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        date_layout = (LinearLayout) findViewById(R.id.date_layout);
        LinearLayout order_type_layout = (LinearLayout) findViewById(R.id.order_type);
        TextView content_txt = (TextView) findViewById(R.id.product_price);
        TextView order_milk_message = (TextView) findViewById(R.id.order_milk_message);

        // Shows the unit price from the "amount" extra, which does not change when the spinner
        // changes productprice.
        content_txt.setText(currencySymbol + getIntent().getExtras().getString("amount"));
        orderTypeProperty();
        setPouchType();
        orderDaysType();
        // dateProperty replaces the listener set on calendar1 above, so its clicks open the start
        // date picker instead of reaching onClick.
        dateProperty();


        // Milk hides the quantity row because its quantity comes from the litre spinner. Every
        // other category hides the milk note, the date pickers and the order type choice.
        if (category_type.equals("Milk")) {
            linearLayout.setVisibility(View.GONE);
        } else {

            order_milk_message.setVisibility(View.GONE);
            date_layout.setVisibility(View.GONE);
            order_type_layout.setVisibility(View.GONE);


        }
        // This check runs after the category check, so a sample always hides dates, quantity and
        // order type, whatever its category, and shows a fixed delivery note.
        if (type.equals("sample")) {

            date_layout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            order_type_layout.setVisibility(View.GONE);
            TextView delivery_date = (TextView) findViewById(R.id.sample);
            delivery_date.setText("Sample Will be delivered within 3 days");


        }


        // Shows the price without multipliers, which equals the full total while count, dayscount
        // and packaging are still at their starting values.
        total_price.setText(currencySymbol + productprice);

        // Also sets up the cart badge, so it must run after cartbadge and text_cartcount are
        // bound.
        quantityProperty();

    }

    /**
     * When the order type changes, this rebuilds the screen, resets quantity and days, recomputes
     * packaging, clears both dates and redraws the total, so a total is never left based on rules
     * from the previous type.
     */
    private void orderTypeProperty() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

                RadioButton selected_type = (RadioButton) findViewById(checkedRadioButtonId);

                selected_ordertype = selected_type.getText().toString();
                // The match is made on the radio's visible label, so the layout text "Regular"
                // acts as the key here and in startDate.
                if (selected_ordertype.equals("Regular")) {
                    layout_days.setVisibility(View.VISIBLE);
                    // An earlier non-Regular choice emptied the days pattern, so it is read back
                    // from the checked days radio.
                    RadioButton selected_days = (RadioButton) findViewById(radiogroup_orderdays.getCheckedRadioButtonId());
                    selected_orderdays = selected_days.getText().toString();

                } else {
                    layout_days.setVisibility(View.GONE);
                    selected_orderdays = "";
                }

                // Re-runs the full setup: extras are read again (productprice goes back to
                // "amount"), both tables are queried again and every view and listener is bound
                // again.
                getIntentValue();
                ObjectCreations();
                layoutProperty();


                // Counters go back to one unit for one day because the dates that set dayscount
                // are cleared below.
                count = 1;
                dayscount = 1;
                litrescount = Double.valueOf(productprice);
                // Packaging is worked out again from the package radio that is still checked. With
                // none checked it is 0. For Bottle it is 0 when a "bottle_fee" preference exists
                // and 50 otherwise. For example, Bottle with no such preference at a price of 99
                // gives a total of 99×1×1+50 = 149.
                RadioButton selected_package_type = (RadioButton) findViewById(radiogroup_pacakage.getCheckedRadioButtonId());

                if (selected_package_type == null) {
                    packaging = 0;

                } else {
                    selected_package = selected_package_type.getText().toString();

                    if (selected_package.equals("Bottle")) {

                        if (AppController.getInstance().getPrefManager().pref.contains("bottle_fee")) {
                            packaging = 0;

                        } else {
                            packaging = 50;

                        }

                    } else {

                        packaging = 0;
                    }
                }
                // Clearing both dates makes the user pick them again under the new order type's
                // start date rules.
                start_date.setText("");
                end_date.setText("");

                updateTotalCount();
            }
        });
    }

    /**
     * On a packaging change, Bottle needs a connection and a server check of the user's bottle fee
     * status. Any other package removes the charge at once.
     */
    private void setPouchType() {
        radiogroup_pacakage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = radiogroup_pacakage.getCheckedRadioButtonId();
                RadioButton selected_type = (RadioButton) findViewById(checkedRadioButtonId);

                selected_package = selected_type.getText().toString();

                if (selected_package.equals("Bottle")) {
                    // Without a connection the Bottle radio is unchecked and packaging keeps
                    // whatever value it had before.
                    if (!Support.isConnected(ProductDetails.this)) {
                        Support.Alert_Dialog(ProductDetails.this, Config.Alert, Config.Nointernet, "");
                        radio_bottle.setChecked(false);
                    } else {
                        radio_bottle.setChecked(true);

                        // bottle fee is charged only if the user has not paid it yet
                        ApiWrapper apiWrapper = new ApiWrapper();
                        // The request URL is the bottle fee endpoint with the stored user "id"
                        // appended.
                        String url = URL.VerifyBottlefees + AppController.getInstance().getPrefManager().getvalue("id");

                        apiWrapper.requestServer(url, progressBar, ProductDetails.this);
                        // The total is updated only inside this listener, once the reply is
                        // handled, and not when the radio is checked.
                        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
                            @Override
                            public void returnResponse(JSONObject ServerReponse) {
                                try {
                                    // A "bottle_reg_fees" value of "1" means no charge, and any
                                    // other value adds 50. If the key is missing, a JSONException
                                    // is caught and packaging and the total stay as they were.
                                    if (ServerReponse.getString("bottle_reg_fees").equals("1")) {
                                        packaging = 0;
                                        updateTotalCount();
                                    } else {
                                        packaging = 50;
                                        updateTotalCount();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                System.out.println(ServerReponse);


                            }

                            @Override
                            public void returnResponseArray(JSONArray ServerReponse) {

                            }
                        });




                    }

                } else {
                    packaging = 0;
                    updateTotalCount();
                }





            }
        });
    }

    /**
     * When the days pattern changes, dayscount is recalculated from the chosen dates. Only Regular
     * orders apply the alternate-day reduction.
     */
    private void orderDaysType() {
        radiogroup_orderdays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = radiogroup_orderdays.getCheckedRadioButtonId();
                RadioButton selected_type = (RadioButton) findViewById(checkedRadioButtonId);

                selected_orderdays = selected_type.getText().toString();

                if (selected_ordertype.equals("Regular")) {


                    if (!start_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
                        // The day count comes from Support using the two dates as shown in the
                        // text views. The pattern is applied only when both are filled.
                        dayscount = Support.findDaysbetween2Dates(start_date.getText().toString(), end_date.getText().toString());
        /*          ---------------day count--------------------------        */
                        boolean ismorethanoneday = dayscount > 1;
                        // Single & evaluates all three tests. A Regular alternate-day order longer
                        // than one day is cut to its odd-numbered days, for example 7 days give 4.
                        if (selected_orderdays.equals("Alternate Days") & ismorethanoneday & selected_ordertype.equals("Regular")) {
                            dayscount = findAlternatedays(dayscount);
                        }

                    }
                    // Regular orders always redraw the total, even when no dates are set and
                    // dayscount keeps its previous value.
                    updateTotalCount();

                } else {

                    // Other order types recalculate and redraw only when both dates are set, and
                    // they never apply the alternate-day reduction.
                    if (!start_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
                        dayscount = Support.findDaysbetween2Dates(start_date.getText().toString(), end_date.getText().toString());
                        updateTotalCount();
                    }

                }

            }
        });
    }

    /**
     * Binds the plus and minus controls to count, and shows or hides the cart badge from the
     * number of cart items.
     */
    private void quantityProperty() {
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = count + 1;
                counttext.setText(String.valueOf(count));
                updateTotalCount();


            }
        });
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is read from the displayed text, so count never goes below 1.
                // Pressing minus at "1" keeps 1 and only redraws.
                if (counttext.getText().toString().equals("1")) {
                    count = 1;
                } else {
                    count = count - 1;
                }
                counttext.setText(String.valueOf(count));
                updateTotalCount();

            }
        });
        // The badge shows the number of cart items when there are any and is hidden when the cart
        // is empty.
        int cartcount = Support.CartItemCount(this);
        if (cartcount > 0) {
            cartbadge.setBackgroundResource(R.drawable.badge_circle);
            Support.updateCount(text_cartcount, Support.CartItemCount(this));
        } else {
            cartbadge.setVisibility(View.GONE);
        }
    }

    /**
     * Three views each open the start picker (text, icon, layout) and three the end picker, so a
     * tap anywhere on either date row works.
     */
    private void dateProperty() {
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate();
            }


        });
        calendar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate();

            }
        });
        calndar1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate();

            }
        });


        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDate();


            }
        });
        calendar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDate();

            }
        });
        calndar2_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDate();

            }
        });
    }

    /**
     * The start date needs an order type first, because the date rules below depend on it. The
     * picker's chosen date is then adjusted by those rules before it is shown and counted.
     */
    private void startDate() {
        int selectedType = radioGroup.getCheckedRadioButtonId();
        boolean isTypeNotSelected = selectedType == -1;

        if (isTypeNotSelected) {

            Support.Messeage("Please Select Order Type", this);
        } else {

            final Calendar cal = Calendar.getInstance();
            CustomDatePicker customDatePicker = new CustomDatePicker();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, customDatePicker.date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // The minimum is set one second in the past so that today stays selectable while
            // earlier days are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
            // The chosen date arrives as a string through sendDate, and all of the start date
            // rules run inside this callback.
            customDatePicker.responseCallBack(new CustomDatePicker.dateliterner() {
                @Override
                public void sendDate(String date) {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Calendar c = Calendar.getInstance();
                    // Both values are kept in fields because the nested server callback below
                    // reads them later. daysdiffer is the number of days from today to the chosen
                    // date, as Support computes it.
                    isTimebefore4 = Support.isTimebefore4pm();
                    daysdiffer = Support.findDaysbetween2Dates(Support.currentdate(), date);

                    // Regular orders depend on whether a past order is recorded: the "isordered"
                    // preference skips the server and applies the one-day rule at once, and
                    // without it the server is asked first.
                    if (selected_ordertype.equals("Regular")) {
                        boolean Isregularorder = AppController.getInstance().getPrefManager().pref.contains("isordered");
                        if (Isregularorder) {
                            // When daysdiffer is 1, the start moves to today plus two days if it
                            // is before 4 pm, and to one day after now otherwise. Any other choice
                            // keeps the picked date.
                            if (daysdiffer == 1) {
                                if (isTimebefore4) {
                                    try {
                                        c.setTime(dateFormat.parse(Support.currentdate()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    c.add(Calendar.DATE, 2);
                                    String getstartdate = dateFormat.format(c.getTime());
                                    start_date.setText(getstartdate);
                                    daysvalidate();
                                    Support.Alert_Dialog(ProductDetails.this, "Order", "Please note your order will be started on " + getstartdate, "");
                                    // Returning skips the generic rules further down, so the
                                    // three-day rule does not apply to users who already have a
                                    // recorded order.
                                    return;
                                } else {
                                    c.add(Calendar.DATE, 1);
                                    String getstartdate = dateFormat.format(c.getTime());
                                    start_date.setText(getstartdate);
                                    daysvalidate();
                                    Support.Alert_Dialog(ProductDetails.this, "Order", "Please note your order will be started on " + getstartdate, "");
                                    return;
                                }

                            } else {
                                start_date.setText(date);
                                daysvalidate();
                                return;
                            }
                        } else {
                            // Without a recorded order, the server's order status is requested.
                            // This branch does not return, so the rules below run at once, and a
                            // later "Success" reply can overwrite the start date they set.
                            ApiWrapper apiWrapper = new ApiWrapper();
                            String isorderedurl = URL.RequestOrderStatus + AppController.getInstance().getPrefManager().getvalue("id");
                            apiWrapper.requestServer(isorderedurl, progressBar, ProductDetails.this);
                            apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
                                @Override
                                public void returnResponse(JSONObject ServerReponse) {
                                    try {
                                        if (ServerReponse.getString("status").equals("Success")) {
                                            // Storing "isordered" makes the pref.contains check
                                            // above succeed, so later picks skip this request.
                                            AppController.getInstance().getPrefManager().StoreUserProfile("isordered", "success");
                                            if (daysdiffer == 1) {
                                                if (isTimebefore4) {
                                                    try {
                                                        c.setTime(dateFormat.parse(Support.currentdate()));
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    c.add(Calendar.DATE, 2);
                                                    String getstartdate = dateFormat.format(c.getTime());
                                                    start_date.setText(getstartdate);
                                                    daysvalidate();
                                                    Support.Alert_Dialog(ProductDetails.this, "Order", "Please note your order will be started on " + getstartdate, "");
                                                    return;
                                                } else {
                                                    c.add(Calendar.DATE, 1);
                                                    String getstartdate = dateFormat.format(c.getTime());
                                                    start_date.setText(getstartdate);
                                                    daysvalidate();
                                                    Support.Alert_Dialog(ProductDetails.this, "Order", "Please note your order will be started on " + getstartdate, "");
                                                    return;
                                                }

                                            } else {
                                                start_date.setText(date);
                                                daysvalidate();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void returnResponseArray(JSONArray ServerReponse) {

                                }
                            });


                        }
                    }


                    // Single | tests all three values. For a Regular order starting one to three
                    // days from today, the start is pushed to today plus three days. For example,
                    // picking two days ahead gives today plus three. Every other case keeps the
                    // picked date.
                    boolean isdifferby1or2or3 = daysdiffer == 1 | daysdiffer == 2 | daysdiffer == 3;
                    if (isdifferby1or2or3 && selected_ordertype.equals("Regular")) {
                        try {
                            // Parsing the current date string sets the time to midnight of today
                            // before days are added, so only the date part moves.
                            c.setTime(dateFormat.parse(Support.currentdate()));
                            c.add(Calendar.DATE, 3);
                            String getstartdate = dateFormat.format(c.getTime());
                            start_date.setText(getstartdate);
                            Support.Alert_Dialog(ProductDetails.this, "Order Date", "Please note your order will be started on " + getstartdate, "");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        start_date.setText(date);
                    }


                    // Additional orders get their own rule after the generic one: a daysdiffer of
                    // 1 becomes today plus two days before 4 pm, or one day after now otherwise.
                    // Any other value keeps the picked date.
                    if (selected_ordertype.equals("Additional")) {

                        if (daysdiffer == 1) {
                            if (isTimebefore4) {
                                try {
                                    c.setTime(dateFormat.parse(Support.currentdate()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c.add(Calendar.DATE, 2);
                                String getstartdate = dateFormat.format(c.getTime());
                                start_date.setText(getstartdate);
                                Support.Alert_Dialog(ProductDetails.this, "Additional Order", "Please note your order will be started on " + getstartdate, "");
                            } else {
                                c.add(Calendar.DATE, 1);
                                String getstartdate = dateFormat.format(c.getTime());
                                start_date.setText(getstartdate);
                                Support.Alert_Dialog(ProductDetails.this, "Additional Order", "Please note your order will be started on " + getstartdate, "");
                            }

                        } else {
                            start_date.setText(date);
                        }

                    }

                    // Once an end date exists, dayscount is recalculated from the start date just
                    // set, including the alternate-day reduction for Regular orders.
                    if (!end_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
                        dayscount = Support.findDaysbetween2Dates(start_date.getText().toString(), end_date.getText().toString());
        /*          ---------------day count--------------------------        */
                        boolean ismorethanoneday = dayscount > 1;
                        if (selected_orderdays.equals("Alternate Days") & ismorethanoneday & selected_ordertype.equals("Regular")) {
                            dayscount = findAlternatedays(dayscount);

                        }

                    }
                    updateTotalCount();
                }
            });
        }

    }


    /**
     * Shared between startDate's picker callback and the server callback nested inside it. Both
     * are overwritten each time a start date is picked.
     */
    boolean isTimebefore4 = false;
    int daysdiffer = 0;

    /**
     * Used after the early-return paths in startDate, so those paths still recalculate dayscount
     * and the total. It always redraws the total, even when no end date is set.
     */
    private void daysvalidate() {
        if (!end_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
            dayscount = Support.findDaysbetween2Dates(start_date.getText().toString(), end_date.getText().toString());
        /*          ---------------day count--------------------------        */
            boolean ismorethanoneday = dayscount > 1;
            if (selected_orderdays.equals("Alternate Days") & ismorethanoneday & selected_ordertype.equals("Regular")) {
                dayscount = findAlternatedays(dayscount);
            }

        }
        updateTotalCount();
    }

    /**
     * The end date is taken as picked, with no rule applied. The start-before-end check happens
     * only when adding to the cart, through Support.CheckDates.
     */
    private void endDate() {
        int selectedType = radioGroup.getCheckedRadioButtonId();
        boolean isTypeNotSelected = selectedType == -1;

        if (isTypeNotSelected) {

            Support.Messeage("Please Select Order Type", this);
        } else {
            final Calendar cal = Calendar.getInstance();
            CustomDatePicker customDatePicker = new CustomDatePicker();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, customDatePicker.date, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
            customDatePicker.responseCallBack(new CustomDatePicker.dateliterner() {
                @Override
                public void sendDate(String date) {
                    // The end date is stored first so the day count below can use it. If no start
                    // date is set yet, dayscount is left unchanged.
                    end_date.setText(date);

                    if (!start_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
                        dayscount = Support.findDaysbetween2Dates(start_date.getText().toString(), end_date.getText().toString());
        /*          ---------------day count--------------------------        */
                        boolean ismorethanoneday = dayscount > 1;
                        if (selected_orderdays.equals("Alternate Days") & ismorethanoneday & selected_ordertype.equals("Regular")) {
                            dayscount = findAlternatedays(dayscount);
                        }

                    }
                    updateTotalCount();
                }
            });
        }
    }


    /**
     * Offers ten litre amounts from 0.5 to 5 in steps of 0.5. The labels, trailing spaces
     * included, are saved as product_quantity for milk orders.
     */
    private void addLitres(Spinner spinner) {

        ArrayList<String> categories = new ArrayList<String>();
        categories.add("0.5");
        categories.add("1 ");
        categories.add("1.5 ");
        categories.add("2 ");
        categories.add("2.5 ");
        categories.add("3 ");
        categories.add("3.5 ");
        categories.add("4 ");
        categories.add("4.5 ");
        categories.add("5 ");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        // Preselects the second entry, the one-litre amount.
        spinner.setSelection(1);


        // Each position sets a fixed price string, with separate rates when productname matches
        // one specific product. For example, position 2 ("1.5 ") gives 149, or 100 for that
        // product, and with 4 days and no packaging the total shows 596.0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // price for the selected quantity; the cow milk product has its own rates
                if (position == 0) {
                    productprice = "50";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "35";
                    }

                } else if (position == 1) {
                    productprice = "99";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "65";
                    }


                } else if (position == 2) {
                    productprice = "149";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "100";
                    }

                } else if (position == 3) {
                    productprice = "198";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "130";
                    }


                } else if (position == 4) {
                    productprice = "249";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "165";
                    }

                } else if (position == 5) {
                    productprice = "297";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "195";
                    }

                } else if (position == 6) {
                    productprice = "349";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "230";
                    }


                } else if (position == 7) {
                    productprice = "396";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "260";
                    }

                } else if (position == 8) {
                    productprice = "449";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "295";
                    }

                } else if (position == 9) {
                    productprice = "495";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "325";
                    }

                }
                // The litre amount replaces the unit quantity, so count goes back to 1 and its
                // display is reset with it.
                count = 1;


                System.out.println(String.valueOf(Double.valueOf(productprice) * count * dayscount));
                counttext.setText(String.valueOf(count));
                updateTotalCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Total = productprice × count × dayscount + packaging, worked out as a double, so 99 × 2 × 3
     * + 50 shows as the currency symbol followed by "644.0". A non-numeric productprice throws
     * NumberFormatException here.
     */
    private void updateTotalCount() {
        total_price.setText(currencySymbol + String.valueOf((Double.valueOf(productprice) * count * dayscount) + packaging));
        System.out.println("");

    }

    /**
     * Handles add to cart and check availability. A milk sample and any item outside the milk
     * category are added directly. A milk order that is not a sample must pass local checks and
     * then the server's order validation.
     */
    @Override
    public void onClick(View v) {

        if (v == btnaddtocart) {
            if (category_type.equals("Milk")) {
                if (type.equals("sample")) {
                    AddingtoDatabase();
                    Support.Messeage(Config.addedtocart, this);
                    int cartcount = Support.CartItemCount(this);
                    if (cartcount > 0) {
                        cartbadge.setBackgroundResource(R.drawable.badge_circle);
                        Support.updateCount(text_cartcount, Support.CartItemCount(this));
                    }
                } else {

                    // Checks run in order and stop at the first failure: order type, packaging,
                    // litre, start date, end date, then date order.
                    boolean isType = radioGroup.getCheckedRadioButtonId() == -1;
                    if (isType) {

                        Support.Messeage("Please Select Order Type", this);
                        return;
                    }
                    boolean isPackage = radiogroup_pacakage.getCheckedRadioButtonId() == -1;
                    if (isPackage) {

                        Support.Messeage("Please select Packaging Type", this);
                        return;
                    }
                    if (litres.getSelectedItem().toString().equals("Choose")) {
                        Support.Messeage("Select Litre", this);
                        return;
                    }
                    if (start_date.getText().toString().equals("")) {
                        Support.Messeage("Select Start date", this);
                        return;
                    }
                    if (end_date.getText().toString().equals("")) {
                        Support.Messeage("Select End date", this);
                        return;
                    }

                    // If CheckDates rejects the start and end pair, nothing is sent to the server
                    // and nothing is added.
                    boolean isdatesmatch = Support.CheckDates(start_date.getText().toString(), end_date.getText().toString());
                    if (!isdatesmatch) {
                        Support.Messeage("Start Date Must before to End Date", this);
                        return;
                    }

                    boolean isConnectedToServer = Support.isConnected(this);
                    if (isConnectedToServer) {


                        ApiWrapper apiWrapper = new ApiWrapper();
                        String Userid = AppController.getInstance().getPrefManager().getvalue("id");
                        // The query string continues the validation URL: user id, from and to
                        // dates reformatted by the Support helper, and productsubid as the product
                        // id.
                        String params = Userid + "&from_date=" + Support.parseDateinYearMonthDate(start_date.getText().toString()) + "&to_date=" + Support.parseDateinYearMonthDate(end_date.getText().toString()) + "&productid=" + productsubid;
                        String orderValidation_url = URL.OrderValidation + params;
                        apiWrapper.requestServer(orderValidation_url, progressBar, this);
                        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
                            @Override
                            public void returnResponse(JSONObject ServerReponse) {

                                try {

                                    // When "data" is anything other than "Success", the text is
                                    // shown as a dialog title and the user can still add to the
                                    // cart with "yes". The second if handles "Success", so exactly
                                    // one path runs for any value.
                                    if (!ServerReponse.getString("data").equals("Success")) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(ProductDetails.this);
                                        alert.setTitle(ServerReponse.getString("data"));
                                        alert.setMessage("Are you sure want to Add to Cart ?");
                                        alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                AddingtoDatabase();
                                                Support.Messeage(Config.addedtocart, ProductDetails.this);
                                                int cartcount = Support.CartItemCount(ProductDetails.this);
                                                if (cartcount > 0) {
                                                    cartbadge.setBackgroundResource(R.drawable.badge_circle);
                                                    Support.updateCount(text_cartcount, Support.CartItemCount(ProductDetails.this));
                                                }

                                            }
                                        });
                                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        });
                                        alert.create().show();

                                    }

                                    // A "Success" reply adds the item and refreshes the badge
                                    // without asking.
                                    if (ServerReponse.getString("data").equals("Success")) {
                                        AddingtoDatabase();
                                        Support.Messeage(Config.addedtocart, ProductDetails.this);

                                        int cartcount = Support.CartItemCount(ProductDetails.this);
                                        if (cartcount > 0) {
                                            cartbadge.setBackgroundResource(R.drawable.badge_circle);
                                            Support.updateCount(text_cartcount, Support.CartItemCount(ProductDetails.this));


                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void returnResponseArray(JSONArray ServerReponse) {

                            }
                        });


                    } else {

                        // With no connection the order is neither validated nor added.
                        Support.Alert_Dialog(ProductDetails.this, Config.Alert, Config.Nointernet, "");
                        return;
                    }
                }

            } else {

                AddingtoDatabase();
                Support.Messeage(Config.addedtocart, this);
                int cartcount = Support.CartItemCount(this);
                if (cartcount > 0) {
                    cartbadge.setBackgroundResource(R.drawable.badge_circle);
                    Support.updateCount(text_cartcount, Support.CartItemCount(this));
                }
            }
        }
        if (v == text_cartcount) {
            screenSwitching();
        }
        // Pincodes shorter than six characters are rejected before any network check. Longer input
        // is passed on as typed.
        if (v == btn_checkavailability) {
            if (pincode.getText().toString().length() < 6) {
                Support.Messeage("Please Enter Valid Pincode", this);
                return;
            }
            if (!Support.isConnected(ProductDetails.this)) {
                Support.Alert_Dialog(ProductDetails.this, Config.Alert, Config.Nointernet, "");
                return;
            } else {
                checkDlivery();
            }


        }
    }

    /**
     * Blocks touches on the window while the pincode is checked. A "Success" reply turns
     * add-to-cart on, and any other value turns it off.
     */
    private void checkDlivery() {

        progressBar.setVisibility(View.VISIBLE);
        ApiWrapper apiWrapper = new ApiWrapper();

        // Touch stays blocked until returnResponse runs and clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String requeststring = URL.VerifyPincode + pincode.getText().toString();
        apiWrapper.requestServer(requeststring, progressBar, this);

        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
            @Override
            public void returnResponse(JSONObject ServerReponse) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    System.out.println("respomse signin is =====" + ServerReponse);
                    // Besides the dialog, the result stays on screen in deliverystatus, with its
                    // own text colour for each outcome.
                    if (ServerReponse.getString("data").equals("Success")) {

                        deliverystatus.setTextColor(Color.parseColor("#009442"));
                        deliverystatus.setText("Delivery Available for Selected Pincode");
                        btnaddtocart.setEnabled(true);
                        Support.Alert_Dialog(ProductDetails.this, "Delivery", "Delivery Available for Selected Pincode", "");


                    } else {
                        deliverystatus.setTextColor(Color.parseColor("#ffcc0000"));
                        deliverystatus.setText("No Delivery Available for Selected Pincode");
                        btnaddtocart.setEnabled(false);
                        Support.Alert_Dialog(ProductDetails.this, Config.Alert, "Sorry, Soon we will add your location for delivery", "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void returnResponseArray(JSONArray ServerReponse) {

            }
        });

    }

    /**
     * Writes the current selection to the cart table. If a row for productcode exists, it is
     * updated by its psubid. If not, a new row is built from productmaster and inserted. A
     * NumberFormatException from productprice is caught and nothing is written.
     */
    public void AddingtoDatabase() {
        cartbadge.setVisibility(View.VISIBLE);
        try {
            ContentValues ctv = new ContentValues();
            // The cart is read again here, not taken from ObjectCreations, so an item added
            // earlier in the same screen is updated rather than inserted twice.
            cartitems = CartList(productcode);

            if (cartitems.size() > 0) {

                ctv.put("pmainid", cartitems.get(0).getPmainid());
                final String psubid = cartitems.get(0).getPsubid();
                ctv.put("psubid", psubid);
                ctv.put("product_name", cartitems.get(0).getProductname());
                ctv.put("productcode", cartitems.get(0).getProductcode());
                // On update the unit amount comes from the "amount" extra, while the insert path
                // takes it from the productmaster row.
                ctv.put("product_peramount", getIntent().getExtras().getString("amount"));

                ctv.put("imageurl", cartitems.get(0).getImageURL());
                ctv.put("vat", cartitems.get(0).getVat());
                ctv.put("product_weight", cartitems.get(0).getProduct_weight());
                ctv.put("weight_per_kg", cartitems.get(0).getWeight_per_kg());
                ctv.put("agent_price", cartitems.get(0).getAgent_price());
                ctv.put("commission", cartitems.get(0).getCommission());
                ctv.put("date_required", cartitems.get(0).getDate());


                // count is stored first. For a milk order that is not a sample, the put below
                // replaces it with the litre label, because ContentValues keeps the last value for
                // a key.
                ctv.put("product_quantity", count);

                if (category_type.equals("Milk")) {

                    if (type.equals("sample")) {

                        // Samples run from tomorrow to tomorrow with sample "1" and empty order
                        // fields, so they never depend on the date pickers.
                        String tomorrow = Support.getTomorrowDate();

                        ctv.put("fromdate", tomorrow);
                        ctv.put("enddate", tomorrow);
                        ctv.put("sample", "1");
                        ctv.put("category_type", category_type);
                        ctv.put("package", "0.0");
                        ctv.put("ordertype", "");
                        ctv.put("bottle_fees", "");
                        ctv.put("orderdays", "");

                    } else {

                        ctv.put("fromdate", start_date.getText().toString());
                        ctv.put("enddate", end_date.getText().toString());
                        ctv.put("sample", "0");
                        ctv.put("product_quantity", litres.getSelectedItem().toString());
                        ctv.put("category_type", category_type);
                        ctv.put("package", packaging);
                        ctv.put("ordertype", selected_ordertype);
                        ctv.put("bottle_fees", selected_package);
                        ctv.put("orderdays", selected_orderdays);
                    }

                } else {
                    ctv.put("fromdate", "");
                    ctv.put("enddate", "");
                    ctv.put("sample", "0");
                    ctv.put("category_type", "");
                    ctv.put("package", "0.0");
                    ctv.put("ordertype", "");
                    ctv.put("bottle_fees", "");
                    ctv.put("orderdays", "");

                }
                // The stored total leaves packaging out, since packaging goes in its own "package"
                // column. For example, price 99, count 1 and 5 days store 495.0.
                ctv.put("product_totalamount", count * Double.parseDouble(productprice) * dayscount);
                // The latest packaging value overwrites the "bottle_charge" preference on each
                // add.
                AppController.getInstance().getPrefManager().StoreUserProfile("bottle_charge", String.valueOf(packaging));
                db.Update_status("cart", "psubid", ctv, psubid);


            } else {
                // The insert path needs the product to exist in productmaster, because the first
                // row is read with get(0).
                productlist = Productlist(productcode);
                ctv.put("pmainid", productlist.get(0).getPmainid());
                ctv.put("psubid", productlist.get(0).getPsubid());
                ctv.put("product_name", productlist.get(0).getProductname());
                ctv.put("product_quantity", this.count);

                ctv.put("product_peramount", productlist.get(0).getAmount());
                ctv.put("productcode", productlist.get(0).getProductcode());
                ctv.put("imageurl", productlist.get(0).getImageURL());
                ctv.put("vat", productlist.get(0).getVat());
                ctv.put("product_weight", productlist.get(0).getProduct_weight());
                ctv.put("weight_per_kg", productlist.get(0).getWeight_per_kg());
                ctv.put("agent_price", productlist.get(0).getAgent_price());
                ctv.put("commission", productlist.get(0).getCommission());
                ctv.put("date_required", productlist.get(0).getDate());

                if (category_type.equals("Milk")) {
                    if (type.equals("sample")) {

                        String tomorrow = Support.getTomorrowDate();
                        ctv.put("fromdate", tomorrow);
                        ctv.put("enddate", tomorrow);
                        ctv.put("sample", "1");
                        ctv.put("category_type", category_type);
                        ctv.put("package", "0.0");
                        ctv.put("ordertype", "");
                        ctv.put("bottle_fees", "");
                        ctv.put("orderdays", "");

                    } else {
                        ctv.put("fromdate", start_date.getText().toString());
                        ctv.put("enddate", end_date.getText().toString());
                        ctv.put("sample", "0");
                        ctv.put("product_quantity", litres.getSelectedItem().toString());
                        ctv.put("category_type", category_type);
                        ctv.put("package", packaging);
                        ctv.put("ordertype", selected_ordertype);
                        ctv.put("bottle_fees", selected_package);
                        ctv.put("orderdays", selected_orderdays);
                    }

                } else {
                    ctv.put("fromdate", "");
                    ctv.put("enddate", "");
                    ctv.put("sample", "0");
                    ctv.put("category_type", "");
                    ctv.put("package", "0.0");
                    ctv.put("ordertype", "");
                    ctv.put("bottle_fees", "");
                    ctv.put("orderdays", "");

                }
                ctv.put("product_totalamount", count * Double.parseDouble(productprice) * dayscount);
                AppController.getInstance().getPrefManager().StoreUserProfile("bottle_charge", String.valueOf(packaging));

                // A new cart row is inserted only when no row for this productcode was found
                // above.
                db.insertDetail("cart", ctv);

            }

            // The values are cleared once the update or insert has been made.
            ctv.clear();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the productmaster rows whose code matches into the productlist field and returns that
     * same list. Columns are read by position (0–21 and 25) and three by name, so the table layout
     * must match these positions.
     */
    public ArrayList<Content> Productlist(String productcode) {
        // quotes are doubled so the value stays a single SQL string literal
        String query = "select * from productmaster where productcode == '" + String.valueOf(productcode).replace("'", "''") + "'";
        // A null productcode turns into the text "null" through String.valueOf, so it matches no
        // row rather than throwing.
        Cursor cursor = db.getcustom(query);

        // The old contents are cleared only when rows were found, so a query with no match returns
        // whatever the list already held.
        if (cursor.getCount() > 0) {
            if (productlist.size() > 0) {
                productlist.clear();
            }
        }

        System.out.println("cursor == " + cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String id = cursor.getString(0);
            String pmainid = cursor.getString(1);
            String psubid = cursor.getString(2);
            String mainproductname = cursor.getString(3);
            String subproductname = cursor.getString(4);
            String amount = cursor.getString(5);
            String productdesc = cursor.getString(6);
            String product_code = cursor.getString(7);
            String productqty = cursor.getString(8);
            String packtype = cursor.getString(9);
            String productimage = cursor.getString(10);
            String wishlist = cursor.getString(11);
            String published = cursor.getString(12);
            String latest = cursor.getString(13);
            String promote_product = cursor.getString(14);
            String actualprice = cursor.getString(15);
            String isadded = cursor.getString(16);
            String vat = cursor.getString(17);
            String product_weight = cursor.getString(18);
            String weight_per_kg = cursor.getString(19);
            String agent_price = cursor.getString(20);
            String commission = cursor.getString(21);

            String best_seller = cursor.getString(25);
            String date_require = cursor.getString(cursor.getColumnIndex("date_required"));

            String category_type = cursor.getString(cursor.getColumnIndex("category_type"));
            String half_lite_price = cursor.getString(cursor.getColumnIndex("half_litre_price"));

            productlist.add(new Content(id, pmainid, psubid, mainproductname, subproductname, amount, productdesc,
                    product_code, productqty, packtype, productimage, wishlist, published,
                    latest, promote_product, actualprice, isadded, vat, product_weight, weight_per_kg,
                    agent_price, commission, best_seller, date_require, category_type, half_lite_price));
            cursor.moveToNext();
        }
        // The cursor and the database are closed on every call, so each query opens the database
        // again.
        cursor.close();
        db.closeDB();
        db.close();
        return productlist;
    }

    /**
     * Builds a new list of cart rows for the given product code on each call, so it is empty when
     * the cart has no such row. Core columns are read by position 0–17 and order columns by name.
     */
    private ArrayList<Content> CartList(String prodcutcode) {

        Cursor cursor1 = db.getParticularProduct("cart", "", prodcutcode);

        ArrayList<Content> additems = new ArrayList<>();
        if (cursor1.getCount() > 0) {
            additems.clear();
            cursor1.moveToFirst();

            while (!cursor1.isAfterLast()) {
                String cartid = cursor1.getString(0);
                String pmainid = cursor1.getString(1);
                String psubid = cursor1.getString(2);
                String product_name = cursor1.getString(3);
                String productCode = cursor1.getString(4);
                String product_quantity = cursor1.getString(5);
                String product_peramount = cursor1.getString(6);
                String product_totalamount = cursor1.getString(7);
                String imageurl = cursor1.getString(8);
                String vat = cursor1.getString(9);
                String product_weight = cursor1.getString(10);
                String weight_per_kg = cursor1.getString(11);
                String agent_price = cursor1.getString(12);
                String commission = cursor1.getString(13);
                String calculated_price = cursor1.getString(14);
                String calculated_ship = cursor1.getString(15);
                String calculated_vat = cursor1.getString(16);
                String calculated_total = cursor1.getString(17);
                String date_required = cursor1.getString(cursor1.getColumnIndex("date_required"));

                String from_Date = cursor1.getString(cursor1.getColumnIndex("fromdate"));
                String end_Date = cursor1.getString(cursor1.getColumnIndex("enddate"));
                String sample = cursor1.getString(cursor1.getColumnIndex("sample"));
                String catgory_type = cursor1.getString(cursor1.getColumnIndex("category_type"));
                String package_ = cursor1.getString(cursor1.getColumnIndex("package"));
                String ordertype = cursor1.getString(cursor1.getColumnIndex("ordertype"));
                String bottlefees = cursor1.getString(cursor1.getColumnIndex("bottle_fees"));
                String orderdays = cursor1.getString(cursor1.getColumnIndex("orderdays"));

                // The field order passed to Content here differs from Productlist's, and one slot
                // gets an empty string.
                additems.add(new Content(cartid, pmainid, psubid, product_name, productCode, product_quantity, product_totalamount, product_peramount, "", imageurl, vat,
                        product_weight, weight_per_kg, agent_price, commission, calculated_price, calculated_ship, calculated_vat, calculated_total, date_required, from_Date, end_Date, sample, catgory_type,
                        package_, ordertype, bottlefees, orderdays));
                cursor1.moveToNext();


            }
        }
        // Closed in the same way as Productlist, after the rows are copied.
        cursor1.close();

        db.closeDB();
        db.close();

        return additems;
    }

    /**
     * The remaining Myinterface hooks below are left empty, since this screen does its work in the
     * listeners.
     */
    @Override
    public void SetAdapter() {

    }

    @Override
    public void parser(JSONObject ServerReponse) {

    }

    @Override
    public void RequestServer() {

    }

    @Override
    public void parserjSonArray(JSONArray ServerReponse) {

    }

    /**
     * On return to this screen (for example from the cart) both tables are read again and the
     * views are bound again, so the badge and cart state are current. getIntentValue is not
     * called, so fields keep their current values.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ObjectCreations();
        layoutProperty();
        invalidateOptionsMenu();
    }


    /**
     * Both the back icon and its layout close the screen, and the cart layout opens CartActivity.
     */
    private void topBar() {

        ImageView navigation_icon = (ImageView) findViewById(R.id.navigation_icon);
        navigation_layout = (LinearLayout) findViewById(R.id.navigation_layout);
        navigation_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigation_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout cartlayout = (RelativeLayout) findViewById(R.id.cartlayout);
        cartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cart = new Intent(ProductDetails.this, CartActivity.class);
                startActivity(cart);
            }
        });

    }

    public void logoutDialog() {

    }

    public void screenSwitching() {

    }

    /**
     * Always returns 0 and ignores both arguments.
     */
    public int RetunTableCount(Context context, String query) {
        return 0;
    }

    public void ParseJsonArray(JSONArray jsonArray) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void SetDatainLisView() {

    }

    /**
     * Passes the title and message on to Support's activity dialog and does not use alerttxt.
     */
    @Override
    public void Alert_Dialog(String title, String Message, String alerttxt) {
        Support.dialogManagerfromActivity(this, title, Message);
    }


    // counts the odd-numbered days (1st, 3rd, 5th, ...) within the given number of days
    private int findAlternatedays(int count) {
        // Gives the number of odd positions from 1 to count, which is count/2 rounded up: 7 gives
        // 4, 6 gives 3, and 0 or a negative number gives 0.
        int alternatedays = 0;
        for (int i = 1; i <= count; i++) {
            if (i % 2 != 0) {
                alternatedays = alternatedays + 1;
                System.out.println(alternatedays);
                System.out.print(i + " ");
            }

        }

        return alternatedays;
    }

}
