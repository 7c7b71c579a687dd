/*
 * Shows the cart as a RecyclerView list of product rows followed by one footer row with the
 * subtotal and an order button, and opens an edit dialog for a row's quantity, litres, dates,
 * order type, packaging and order days. The dialog's radio listeners and date picker write their
 * choices into adapter fields (order type, days, packaging, price, day count), and the Save
 * handler reads those fields back and hands them to CartActivity.CartEditon. The fields belong to
 * the adapter rather than the dialog, so values left by one dialog stay in place when the next one
 * opens, until a listener overwrites them. The context passed in must be a CartActivity, because
 * row, footer and save actions cast it to one.
 */
package uss.nandhafarm.cart;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.ApiWrapper;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;
import uss.nandhafarm.utilities.CustomDatePicker;
import uss.nandhafarm.utilities.Support;
import uss.nandhafarm.utilities.URL;

/**
 * Position n, where n is productlist.size(), is the footer and positions 0 to n-1 are products, so
 * every adapter position beyond the list's last index maps to the footer rather than to
 * productlist.
 */
public class CartAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view-type constants only need to differ; onCreateViewHolder and getItemViewType are the
     * only places that compare against them.
     */
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 1;
    String currencySymbol = Support.getCurrencySymbol();
    private Context mContext;
    ArrayList<Content> productlist;
    private int quantity=1;
    /**
     * Set each time a dialog opens from the row's sample flag; Save skips date and packaging
     * checks when it is true.
     */
    boolean issample=false;
    /**
     * Holds the text of the checked order-type radio button; the listeners and dateSelection
     * compare it against the literal strings "Regular" and "Additional", so the radio labels must
     * match those strings exactly.
     */
    String selectedordertype="";
    /**
     * Text of the checked order-days radio button, compared against "Alternate Days"; it is
     * cleared whenever a non-Regular order type is chosen.
     */
    String selecteddays="";
    /**
     * Set from Support.isTimebefore4pm each time a date is picked and read only inside that same
     * callback.
     */
    boolean isTimebefore4;
    /**
     * Days between today and the picked date as computed by Support.findDaysbetween2Dates;
     * dateSelection uses it to decide whether to push the start date forward.
     */
    int daysdiffer;
    /**
     * Either 0 or 50, set from the stored package flag when the dialog opens and later by the
     * package listener and its server response; it is passed to CartEditon unchanged.
     */
    int packaging=0;
    /**
     * Price string chosen by the litres spinner; Save parses it with Integer.parseInt, so it must
     * hold a numeric string by the time a date-based product is saved.
     */
    String productprice;
    String selected_package="";
    /**
     * Number of days between the chosen start and end dates, or the alternate-day count for
     * Regular orders on alternate days; it stays at its last value when either date is empty.
     */
    int dayscount=1;

    public CartAdapter1(Context mContext, ArrayList<Content> productlist) {
        this.mContext = mContext;
        this.productlist = productlist;
    }

    /**
     * Inflates the footer layout for TYPE_FOOTER and the product-row layout for TYPE_ITEM; any
     * other view type would return null, but getItemViewType only produces these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_footer, parent, false);
            vh = new FooterViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_customt, parent, false);
            vh = new GenericViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer and product holders are told apart by class instead of by position, so this
        // relies on onCreateViewHolder pairing each type with its holder class.
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder Vholder = (FooterViewHolder) holder;
            // The subtotal is recomputed from the stored cart on every bind rather than summed
            // from productlist, so it reflects the cart as Support reads it at that moment.
            Vholder.subtotal.setText(currencySymbol+new Support().CartTotalCount(mContext));
            Vholder.submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CartActivity) mContext).screenswitchingtoPlaceOrder();

                    }

                });
            // With an empty cart getItemCount is still 1, so the footer is bound and all of its
            // parts are hidden instead of showing a zero total and an order button.
            if(Support.CartItemCount(mContext)==0){
                Vholder.submit.setVisibility(View.GONE);
                Vholder.subtotal.setVisibility(View.GONE);
                Vholder.footer.setVisibility(View.GONE);
            }
        } else if (holder instanceof GenericViewHolder) {
            final GenericViewHolder Vholder = (GenericViewHolder) holder;
            // Position is below productlist.size() here because the last position always goes to
            // the footer holder.
            final Content data = productlist.get(position);
            Support.setImageUsingInternet(mContext, Vholder.productimage, data.getImageURL());
            Vholder.productname.setText(data.getProductname());
            Vholder.productamount.setText(currencySymbol+"\t" + data.getPeramount().toString());
            Vholder.quantity.setText(data.getQuantity());
            Vholder.totalamount.setText(currencySymbol + data.getAmount());
            // A non-empty start date marks a dated item, and the row shows the range as "start -
            // end"; an empty start date hides both date views.
            if(!productlist.get(position).getStartdate().equals("")){
                Vholder.datevelue.setVisibility(View.VISIBLE);
                Vholder.datelabel.setVisibility(View.VISIBLE);
                Vholder.datelabel.setText("Date:");
                Vholder.datevelue.setText(data.getStartdate() + " - " + data.getEnddate());
            }
            else {
                Vholder.datevelue.setVisibility(View.GONE);
                Vholder.datelabel.setVisibility(View.GONE);
            }
            // Runs after the date check, so a sample item always shows the date views with a fixed
            // delivery message, replacing any date range set above.
            if(productlist.get(position).getSample().equals("1")){
                Vholder.datevelue.setVisibility(View.VISIBLE);
                Vholder.datelabel.setVisibility(View.VISIBLE);
                Vholder.datevelue.setText("It will be delivered in 3 days");
            }

            // Opens the edit dialog for this row, passing the whole list and the bound position so
            // that Save can hand both to CartActivity.
            Vholder.changequantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        quantityAdapter(productlist,position);
                }

            });
            // Deletion is handed to CartActivity along with the list and position; this adapter
            // does not remove the item or notify itself here.
            Vholder.delete_whole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        ((CartActivity) mContext).CartWholeDeletion(productlist,position);
                    }
                });
        }
    }


    /**
     * Picks footer or item purely by position, e.g. with 3 products positions 0 to 2 are items and
     * position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == productlist.size();
    }

    /**
     * Builds and shows the edit dialog for one cart entry; products whose date flag is "0" only
     * edit a typed quantity, and every other product edits litres, dates, order type, packaging
     * and order days.
     */
    private void quantityAdapter(final ArrayList<Content> data, final int mainposition) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View promptsView = layoutInflater.inflate(R.layout.cart_update, null);

        //Create an alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        //Inflate the custom view to the alert view
        alert.setView(promptsView);
        alert.setTitle("Select / Add Quantity");
        // create alert dialog
        final AlertDialog promptAlert = alert.create();
        //getting view items from the cart_update layout
        Button save = (Button) promptsView.findViewById(R.id.dialog_update_cart_item_save_btn);
        Button cancel = (Button) promptsView.findViewById(R.id.dialog_update_cart_item_cancel_btn);
        final EditText quantity=(EditText) promptsView.findViewById(R.id.morequantity);
        final TextView start_date=(TextView) promptsView.findViewById(R.id.start_date);
        final TextView end_date=(TextView)promptsView.findViewById(R.id.end_date);
        // Preloads the current quantity; the field is hidden again below for date-based products,
        // which use the litres spinner instead.
        quantity.setText(data.get(mainposition).getQuantity());
        final LinearLayout date_layout=(LinearLayout) promptsView.findViewById(R.id.date_layout);
        final TextView sampleordertext=(TextView) promptsView.findViewById(R.id.sampleordertext);
        final Spinner litres_qty=(Spinner)promptsView.findViewById(R.id.qty_litr);

        final RadioGroup orderRadiogroup=(RadioGroup)promptsView.findViewById(R.id.radiogroup);
        final RadioGroup group_package=(RadioGroup)promptsView.findViewById(R.id.radiogroup_pacakage);
        final RadioGroup radiogroup_orderdays=(RadioGroup)promptsView.findViewById(R.id.radiogroup_orderdays);

        final RadioButton radio_regular=(RadioButton)promptsView.findViewById(R.id.radio_regular);
        final RadioButton radio_additional=(RadioButton)promptsView.findViewById(R.id.radio_additional);
        final RadioButton radio_bottle=(RadioButton)promptsView.findViewById(R.id.radio_bottle);
        final RadioButton radio_pouch=(RadioButton)promptsView.findViewById(R.id.radio_pouch);
        final RadioButton radio_daily=(RadioButton)promptsView.findViewById(R.id.radio_daily);
        final RadioButton radio_alternate=(RadioButton)promptsView.findViewById(R.id.radio_alternate);
        final LinearLayout layout_days=(LinearLayout)promptsView.findViewById(R.id.layout_days);

        // The listeners are attached before the radio buttons are checked programmatically below,
        // so those setChecked calls fire the listeners and fill selectedordertype, selecteddays
        // and selected_package from the button labels.
        setOrderTypeListener(orderRadiogroup,promptsView,layout_days,data,mainposition,start_date,end_date);
        setPackageTypeListener(group_package,promptsView,radio_bottle);
        setOrderDaysListener(radiogroup_orderdays,promptsView,start_date,end_date);

        // Sample entries hide the date layout and lock both date fields, and Save then skips all
        // date and packaging checks for them.
        if(data.get(mainposition).getSample().equals("1")) {
            sampleordertext.setVisibility(View.VISIBLE);
            date_layout.setVisibility(View.GONE);
            start_date.setEnabled(false);
            end_date.setEnabled(false);
            issample=true;
        } else {
            sampleordertext.setVisibility(View.GONE);
            start_date.setEnabled(true);
            end_date.setEnabled(true);
            issample=false;
        }
        // A date flag of "0" marks a quantity-only product: the dates and litres spinner are
        // hidden and the quantity field stays visible.
        if(data.get(mainposition).getDate().equals("0")){
            date_layout.setVisibility(View.GONE);
            litres_qty.setVisibility(View.GONE);
        }
        else {
            // Fills the spinner and preselects the entry whose text equals the stored quantity;
            // the spinner's selection callback then sets productprice.
            addLitres(litres_qty,data.get(mainposition).getProductname(),data.get(mainposition).getQuantity());
           quantity.setVisibility(View.GONE);
            start_date.setText(data.get(mainposition).getStartdate());
            end_date.setText(data.get(mainposition).getEnddate());

            // Any stored order type other than "Regular" checks the Additional button, which
            // through its listener also clears selecteddays and hides the days layout.
            if(data.get(mainposition).getOrdertype().equals("Regular")){
                    selectedordertype="Regular";
                    radio_regular.setChecked(true);
            }
            else {
                selectedordertype="Additional";
                radio_additional.setChecked(true);
            }

            // The package flag "0" maps to pouch with packaging 0, and any other value maps to
            // bottle with packaging 50; checking bottle here also fires the package listener and
            // its server request.
            if(data.get(mainposition).getPackage_().equals("0")){
                radio_pouch.setChecked(true);
                packaging=0;
            }
            else {
                radio_bottle.setChecked(true);
                packaging=50;
            }
            // This runs after the package-flag check, so the bottle-fees value decides which
            // packaging button ends up checked when the two disagree.
            if(data.get(mainposition).getBottle_fees().equals("Bottle")){
                radio_bottle.setChecked(true);
            }
            else {
                radio_pouch.setChecked(true);
            }
            // Any stored value other than "Daily" checks the alternate button, and its listener
            // records the label and recomputes dayscount when both dates are already set.
            if(data.get(mainposition).getOrderdays().equals("Daily")){
                radio_daily.setChecked(true);
            }
            else {
                radio_alternate.setChecked(true);
            }
        }

        // The start field passes itself as both the clicked view and the start view; dateSelection
        // may write an adjusted date here instead of the one picked.
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelection(start_date,start_date,end_date,"start");

            }
        });

        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dateSelection(end_date,start_date,end_date,"end");

            }

        });
        // Save follows three paths: dated non-sample entries are validated before editing, dated
        // sample entries are edited without checks, and quantity-only entries need a positive
        // typed number.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity cartActivity = (CartActivity) mContext;
                // Dated entries send quantity 0 and the spinner text as the litres value instead
                // of the typed quantity.
                if(!data.get(mainposition).getDate().equals("0")){
                    if(!issample) {
                        // Checks run in order (both dates set, start before end, packaging
                        // chosen), and only the first failing one shows a message, with the dialog
                        // left open.
                        if (start_date.getText().toString().equals("") || end_date.getText().toString().equals(""))
                            Support.Messeage("Please Select Date", mContext);

                        else if (!Support.CheckDates(start_date.getText().toString(), end_date.getText().toString())) {
                            Support.Messeage("Start Date Must before to End Date", mContext);
                        }
                        else {
                            // getCheckedRadioButtonId returns -1 when no button in the group is
                            // checked, which can happen after the package listener unchecks bottle
                            // when offline.
                            boolean isPackageNotSelected = group_package.getCheckedRadioButtonId() == -1;
                            if(isPackageNotSelected){
                                Support.Messeage("Please select Packaging Type",mContext);
                            }
                            else {
                                // Passes productprice as an int together with the dayscount, order
                                // type, packaging and day choice left by the listeners; the dialog
                                // closes only after a successful edit.
                                cartActivity.CartEditon(data, mainposition, 0, litres_qty.getSelectedItem().toString(), Integer.parseInt(productprice), dayscount
                                        , start_date.getText().toString(), end_date.getText().toString(), selectedordertype, packaging, selected_package, selecteddays);
                                promptAlert.dismiss();
                            }


                        }

                    }
                    else {
                        // Sample entries pass the same arguments without validation; their dates
                        // were disabled, so the date fields hold whatever was prefilled, which may
                        // be empty.
                        cartActivity.CartEditon(data, mainposition, 0, litres_qty.getSelectedItem().toString(), Integer.parseInt(productprice),dayscount
                                , start_date.getText().toString(),end_date.getText().toString(),selectedordertype,packaging,selected_package,selecteddays);

                    promptAlert.dismiss();
                    }
                }
                else {
                    // Rejects an empty field or the exact text "0"; the parsed value below is
                    // tested again so that, for example, "00" reaches the message branch instead
                    // of CartEditon.
                    if(!quantity.getText().toString().equals("") & !quantity.getText().toString().equals("0")){
                        if (Integer.parseInt(quantity.getText().toString())>0)
                            cartActivity.CartEditon(data, mainposition, Integer.parseInt(quantity.getText().toString()), "", 0,dayscount
                                    , start_date.getText().toString(),end_date.getText().toString(),selectedordertype,packaging,selected_package,selecteddays);
                        else
                             Support.Messeage("Please Enter Valid Quantity",mContext);
                        // The dialog closes after any non-empty, non-"0" entry, even when the
                        // parsed-value check fails and only the message was shown.
                        promptAlert.dismiss();
                    }
                    else
                        Support.Messeage("Please Enter Valid Quantity",mContext);
                }
            }


        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptAlert.dismiss();
            }


        });

        //popup the alert dialog
        promptAlert.show();
        // Set after show, so taps outside the dialog do not dismiss it; only Save and Cancel do.
        promptAlert.setCanceledOnTouchOutside(false);
    }
    /**
     * Records the chosen order type, shows the days choice only for Regular, and clears both dates
     * when the type differs from the one stored on the entry, so dates picked under one type's
     * start-date rules are not kept for the other.
     */
    private void setOrderTypeListener(final RadioGroup orderRadiogroup, final View promptsView, final LinearLayout layout_days, final ArrayList<Content> data,
                                      final int mainposition, final TextView start_date, final TextView end_date){
        orderRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                int selectedId=orderRadiogroup.getCheckedRadioButtonId();
                final RadioButton rb=(RadioButton)promptsView.findViewById(selectedId);
                selectedordertype=rb.getText().toString();
                // Choosing anything other than Regular resets selecteddays, so Save then sends an
                // empty day choice.
                if(selectedordertype.equals("Regular")){
                    layout_days.setVisibility(View.VISIBLE);
                }
                else {
                    layout_days.setVisibility(View.GONE);
                    selecteddays="";
                }
                // Switching back to the stored type does not restore the cleared dates; they stay
                // empty until picked again.
                if(!selectedordertype.equals(data.get(mainposition).getOrdertype())){
                    start_date.setText("");
                    end_date.setText("");
                }
            }
        });
    }
    /**
     * Records the package label and sets packaging: "Pouch" gives 0, and any other choice asks the
     * server and sets 0 or 50 when its response arrives, or unchecks bottle when there is no
     * connection.
     */
    private void setPackageTypeListener(final RadioGroup group_package, final View promptsView, final RadioButton radio_bottle){
        group_package.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                int selectedId=group_package.getCheckedRadioButtonId();
                final RadioButton rb=(RadioButton)promptsView.findViewById(selectedId);
                selected_package=rb.getText().toString();
                if(rb.getText().toString().equals("Pouch")){
                    packaging=0;
                }
                else {
                    // The server request needs the Activity cast of mContext, which holds because
                    // the context is a CartActivity.
                    if(Support.isConnected(mContext)) {
                        radio_bottle.setChecked(true);
                        ApiWrapper apiWrapper=new ApiWrapper();
                        // The request URL is the configured base plus the user id read from
                        // preferences, and a fresh ProgressBar is created for the wrapper on each
                        // request.
                        apiWrapper.requestServer(URL.VerifyBottlefees+ AppController.getInstance().getPrefManager().getvalue("id"),new ProgressBar(mContext),(Activity)mContext);
                        apiWrapper.responseCallback(new ApiWrapper.ResponseListener() {
                            @Override
                            public void returnResponse(JSONObject response) {
                                try {
                                    // A "1" in bottle_reg_fees gives packaging 0, and any other
                                    // value gives 50; packaging is updated only when this callback
                                    // runs, so a Save pressed before the response uses the
                                    // previous value.
                                    if(response.getString("bottle_reg_fees").equals("1")){
                                        packaging=0;
                                    }
                                    else {
                                        packaging=50;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                System.out.println(response);
                            }

                            @Override
                            public void returnResponseArray(JSONArray response) {

                            }
                        });
                    }
                    else {
                        // Offline, an alert is shown and bottle is unchecked so the group no
                        // longer reports bottle as the choice.
                        Support.Alert_Dialog(mContext,Config.Alert,Config.Nointernet,"");

                        radio_bottle.setChecked(false);
                    }

                }
            }
        });
    }

    /**
     * Records the chosen days label and, when both dates are present, recomputes dayscount so Save
     * sends a count that matches the new choice.
     */
    private void setOrderDaysListener(final RadioGroup radiogroup_orderdays, final View promptsView, final TextView start_date, final TextView end_date){
        radiogroup_orderdays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                int selectedId=radiogroup_orderdays.getCheckedRadioButtonId();
                final RadioButton rb=(RadioButton)promptsView.findViewById(selectedId);
                selecteddays=rb.getText().toString();
                // Both dates must be non-empty before counting; otherwise dayscount keeps its
                // previous value.
                if(!start_date.getText().toString().equals("")&!end_date.getText().toString().equals("")){
                    dayscount=Support.findDaysbetween2Dates(start_date.getText().toString(),end_date.getText().toString());
                    boolean ismorethanoneday=dayscount>1;
                    // The alternate count applies only to Regular orders longer than one day, e.g.
                    // a 7-day span becomes 4 (days 1, 3, 5, 7).
                    if(selecteddays.equals("Alternate Days")&ismorethanoneday&selectedordertype.equals("Regular")){
                        dayscount=findAlternatedays(dayscount);
                    }
                }

            }
        });
    }
    /**
     * Fills the spinner with ten litre labels from 0.5 to 5 in steps of 0.5, preselects the stored
     * quantity, and maps each position to a price string held in productprice.
     */
    private void addLitres(final Spinner litres_qty,final String productname,final String selectedqty){
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("0.5");
        labels.add("1 ");
        labels.add("1.5 ");
        labels.add("2 ");
        labels.add("2.5 ");
        labels.add("3 ");
        labels.add("3.5 ");
        labels.add("4 ");
        labels.add("4.5 ");
        labels.add("5 ");

        // Creating adapter for spinner String
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, labels);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        litres_qty.setAdapter(dataAdapter);
        // Matching is by exact text, including any trailing space in the labels; when nothing
        // matches, the spinner keeps its default first entry.
        selectSpinnerItemByValue(litres_qty,selectedqty);
        litres_qty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position gives a fixed price string, with a lower value when productname
                // equals one specific name, e.g. position 2 ("1.5 ") sets "149", or "100" for that
                // name; positions past 9 do not occur with ten labels.
                if(position==0) {
                    productprice = "50";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "35";
                    }
                }
                else if(position==1) {
                    productprice = "99";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "65";
                    }
                }
                else if(position==2) {
                    productprice = "149";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "100";
                    }
                }
                else if(position==3) {
                    productprice = "198";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "130";
                    }
                }
                else  if(position==4) {
                    productprice = "249";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "165";
                    }
                }
                else  if(position==5) {
                    productprice = "297";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "195";
                    }
                }
                else if(position==6) {
                    productprice = "349";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "230";
                    }
                }
                else if(position==7) {
                    productprice = "396";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "260";
                    }
                }
                else if(position==8) {
                    productprice = "449";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "295";
                    }
                }
                else if(position==9) {
                    productprice = "495";
                    if (productname.equals("NANDHAA Farm Fresh Cow Milk")) {
                        productprice = "325";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Opens a date picker starting at today; the callback writes the picked or adjusted date into
     * the start or end field, then recomputes dayscount when both are set.
     */
    private void dateSelection(final TextView click_date, final TextView startdate, final TextView enddate, final String type){
        CustomDatePicker dateList=new CustomDatePicker();
        Calendar mcurrentDate=Calendar.getInstance();
        int mYear=mcurrentDate.get(Calendar.YEAR);
        int mMonth=mcurrentDate.get(Calendar.MONTH);
        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker=new DatePickerDialog(mContext,dateList.date, mYear, mMonth, mDay);
        // The minimum is one second before now so today stays selectable while earlier days are
        // blocked.
        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        mDatePicker.show();
        // The callback is registered after show, so it relies on CustomDatePicker looking the
        // listener up only when a date is actually set.
        dateList.responseCallBack(new CustomDatePicker.dateliterner() {
            @Override
            public void sendDate(String date) {
                String dateFormat="dd-MM-yyyy";
                SimpleDateFormat sdf=new SimpleDateFormat(dateFormat);
                Calendar c=Calendar.getInstance();
                // The time-of-day flag and the gap from today are computed for every pick, but
                // only start-date picks use them.
                isTimebefore4= Support.isTimebefore4pm();
                daysdiffer=Support.findDaysbetween2Dates(Support.currentdate(),date);
                // End-date picks are written unchanged; only start-date picks can be moved forward
                // by the rules below.
                if(type.equals("start")){

                    // Regular orders use the next-day rule only when the preference store holds an
                    // "isordered" key; otherwise they fall through to the three-day rule in the
                    // else branch.
                    if (selectedordertype.equals("Regular")&&AppController.getInstance().getPrefManager().pref.contains("isordered")) {
                        // A gap of 1 is replaced by today plus 2 days when isTimebefore4 is true,
                        // or by the current calendar time plus 1 day when it is false, and an
                        // alert shows the resulting start date.
                        if(daysdiffer==1){

                            if (isTimebefore4) {
                                try {
                                   c.setTime(sdf.parse(Support.currentdate()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                c.add(Calendar.DATE, 2);
                                String resultdate = sdf.format(c.getTime());
                                startdate.setText(resultdate);
                                Support.Alert_Dialog(mContext, "Order", "Please note your order will be started on " + resultdate, "");

                            }
                            else {
                                // This branch adds to the unparsed calendar (the current time),
                                // while the branch above parses today's date first; both end up
                                // formatted as dd-MM-yyyy.
                                c.add(Calendar.DATE, 1);
                                String resultdate = sdf.format(c.getTime());
                                startdate.setText(resultdate);
                                Support.Alert_Dialog(mContext, "Order", "Please note your order will be started on " + resultdate, "");

                            }

                        }else {
                            startdate.setText(date);
                        }

                    }
                    else {
                        // For Regular orders without the preference key, a gap of 1, 2 or 3 moves
                        // the start to today plus 3 days, e.g. picking two days from today still
                        // starts on the third day; other gaps and non-Regular types keep the
                        // picked date.
                        boolean isdifferby1or2or3 = daysdiffer == 1 | daysdiffer == 2 | daysdiffer == 3;
                        if (isdifferby1or2or3 && selectedordertype.equals("Regular")) {
                            try {
                                c.setTime(sdf.parse(Support.currentdate()));
                                c.add(Calendar.DATE, 3);
                                String resultdate = sdf.format(c.getTime());
                                startdate.setText(resultdate);
                                Support.Alert_Dialog(mContext, "Order Date", "Please note your order will be started on " + resultdate, "");

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        } else startdate.setText(date);
                    }
                }
                else  click_date.setText(date);

                // Additional orders run this separate next-day rule after the block above has
                // already set a start date, so its result replaces that one for every Additional
                // start pick.
                if (selectedordertype.equals("Additional") && type.equals("start"))
                {
                    if(daysdiffer==1){

                        if (isTimebefore4) {
                            try {
                                c.setTime(sdf.parse(Support.currentdate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            c.add(Calendar.DATE, 2);
                            String resultdate = sdf.format(c.getTime());
                            startdate.setText(resultdate);
                            Support.Alert_Dialog(mContext, "Additional Order", "Please note your order will be started on " + resultdate, "");

                        }
                        else {
                            c.add(Calendar.DATE, 1);
                            String resultdate = sdf.format(c.getTime());
                            startdate.setText(resultdate);
                            Support.Alert_Dialog(mContext, "Additional Order", "Please note your order will be started on " + resultdate, "");

                        }

                    }
                    else {
                        startdate.setText(date);
                    }
                }
                // Both fields must be non-empty; the count uses the final displayed start date,
                // including any adjustment made above.
                if (!startdate.getText().toString().equals("") & !enddate.getText().toString().equals("")) {
                    dayscount = Support.findDaysbetween2Dates(startdate.getText().toString(), enddate.getText().toString());
                    boolean ismorethanoneday = dayscount > 1;
                    if (selecteddays.equals("Alternate Days") & ismorethanoneday & selectedordertype.equals("Regular")) {
                        dayscount = findAlternatedays(dayscount);
                    }
                }
            }

        });
    }
    /**
     * One more than the product count, so the footer row is shown even for an empty list.
     */
    @Override
    public int getItemCount() {
        return productlist.size()+1;
    }

    /**
     * Binds the product-row views once per inflated row; addtowishlist is declared but never
     * looked up, so it stays null.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView productname,productamount,quantity,changequantity,totalamount,datelabel,datevelue;
        ImageView productimage,addtowishlist,delete_whole;

        public GenericViewHolder(View itemView) {
            super(itemView);
            productname=(TextView) itemView.findViewById(R.id.business_name);
            productamount = (TextView) itemView.findViewById(R.id.business_price);
            quantity=(TextView)itemView.findViewById(R.id.quantity);
            changequantity=(TextView)itemView.findViewById(R.id.change_qty);
            totalamount=(TextView) itemView.findViewById(R.id.total_amount);
            datelabel=(TextView)itemView.findViewById(R.id.datelabel);
            datevelue=(TextView)itemView.findViewById(R.id.datevelue);
            delete_whole=(ImageView) itemView.findViewById(R.id.remove_cart);
            productimage = (ImageView) itemView.findViewById(R.id.business_image);

        }
    }

    /**
     * The footer layout, subtotal and submit button are kept so that onBindViewHolder can hide
     * them when the cart is empty.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView subtotal;
        Button submit;
        LinearLayout footer;
        public FooterViewHolder(View itemView) {
            super(itemView);
            subtotal = (TextView) itemView.findViewById(R.id.grandtotal);
            submit = (Button) itemView.findViewById(R.id.submit);
            footer=(LinearLayout)itemView.findViewById(R.id.layout_footer);
        }
    }
    /**
     * Selects the first adapter entry whose toString equals value exactly, then stops; when
     * nothing matches, the current selection is left unchanged.
     */
    public static void selectSpinnerItemByValue(Spinner spinner, String value)
    {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if(adapter.getItem(position).toString().equals(value)) {
                spinner.setSelection(position);
                return;
            }
        }
    }
    /**
     * Counts the odd day numbers from 1 to days, which equals days divided by 2 rounded up, e.g. 5
     * gives 3 and 4 gives 2; 0 or a negative value gives 0.
     */
    private int findAlternatedays(int days) {
        int count = 0;
        for (int i = 1; i <= days; i++) {
            if (i % 2 != 0) {
                count = count+1;
                System.out.println(count);
                System.out.print(i + " ");
            }
        }
        return count;
    }
}
