/*
 * Shows a list of products in a RecyclerView, one inflated row per Content item, and opens the
 * ProductDetails screen when parts of a row are tapped. onBindViewHolder fills each row's name,
 * price, image and an optional sample link. Its three click targets all go through screenSwithing,
 * which copies the product's fields into Intent extras and starts the activity with a type of
 * "order" or "sample". The list is held by reference, so whoever changes it must call a notify
 * method for the rows to follow.
 */
package uss.nandhafarm.products;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.Database.Content;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Support;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
    /**
     * Read once when the adapter is built, so every row of one adapter uses the same symbol.
     */
    String currencySymbol = Support.getCurrencySymbol();
    private Context mContext;
    /**
     * The empty list here is replaced by the constructor's argument. The adapter keeps that same
     * list object, not a copy, and reads it on every bind and count.
     */
    private ArrayList<Content> productlist = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView productname,actualprice,addtocart,sample;
        public ImageView productimage;
        public RelativeLayout header;

        /**
         * Each child is looked up once per inflated row, so a recycled row reuses these references
         * instead of searching its view tree again.
         */
        public MyViewHolder(View view) {
            super(view);
            productname = (TextView) view.findViewById(R.id.business_name);
            actualprice = (TextView) view.findViewById(R.id.business_price);
            productimage=(ImageView)view.findViewById(R.id.business_image);
            sample=(TextView) view.findViewById(R.id.sample);
            addtocart=(TextView) view.findViewById(R.id.addtocart);
            header=(RelativeLayout) view.findViewById(R.id.header);

        }
    }


    public ProductsAdapter(Context mContext, ArrayList<Content> productlist) {
        this.mContext = mContext;
        this.productlist = productlist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_customt, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Content contents = productlist.get(position);
        holder.productname.setText(contents.getProductname());
        // The symbol and the amount string are joined with no space, so a symbol "$" and an amount
        // "40" show as "$40".
        holder.actualprice.setText(currencySymbol + contents.getAmount());


        // The sample link shows only when the date is something other than null, an empty string
        // or "0". A recycled holder that is hidden here keeps any earlier listener, but a view
        // that is GONE cannot be tapped.
        if (contents.getDate() == null || contents.getDate().equals("") || contents.getDate().equals("0")) {
            holder.sample.setVisibility(View.GONE);
        } else {
            holder.sample.setVisibility(View.VISIBLE);
            holder.sample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  screenSwithing(contents,"sample");
                }
            });
        }

        // Both the add-to-cart label and the row header open the details screen in "order" mode,
        // while the sample link uses "sample".
        holder.addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenSwithing(contents,"order");

            }
        });

          holder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenSwithing(contents,"order");

                }
            });

        // The image is requested from its URL on every bind, including binds of recycled rows.
        Support.setImageUsingInternet(mContext, holder.productimage, contents.getImageURL());

    }


    @Override
    public int getItemCount() {
        // This reads the live list size, so a list cleared by the caller reports 0 as soon as the
        // adapter is notified.
        return productlist.size();
    }

    /**
     * Copies the product's fields into extras under fixed keys, adds the caller's type ("order" or
     * "sample"), and starts ProductDetails from the context given to the constructor.
     */
    private void screenSwithing(Content mcontents, String type) {

        String pname = mcontents.getProductname();
        String code = mcontents.getProductcode();
        String subid = mcontents.getPsubid();
        String image = mcontents.getImageURL();
        String amount = mcontents.getAmount();
        String date = mcontents.getDate();
        String desc = mcontents.getDescription();
        String category_type = mcontents.getCategory_type();

        Intent mIntent = new Intent(mContext, ProductDetails.class);
        mIntent.putExtra("productname", pname);
        mIntent.putExtra("productcode", code);
        mIntent.putExtra("subid", subid);
        mIntent.putExtra("amount", amount);
        mIntent.putExtra("image", image);
        mIntent.putExtra("date", date);
        mIntent.putExtra("desc", desc);
        mIntent.putExtra("type", type);
        mIntent.putExtra("category_type", category_type);


        mContext.startActivity(mIntent);


    }

}
