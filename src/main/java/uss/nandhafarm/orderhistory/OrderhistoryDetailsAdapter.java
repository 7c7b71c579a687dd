/*
 * Binds OrderHistoryModel rows to orderhistory_detailscustom, one line per item, for
 * OrderHistoryDetails. Title, quantity, unit price and total come straight from the model. The
 * date range is built from the model's from and to dates, each passed through
 * Support.parseDateToddMMyyyy.
 */
package uss.nandhafarm.orderhistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Support;

public class OrderhistoryDetailsAdapter extends RecyclerView.Adapter<OrderhistoryDetailsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor with the list that OrderHistoryDetails.SetAdapter loads for one
     * order code.
     */
    private ArrayList<OrderHistoryModel> itemlist = new ArrayList<>();

    /**
     * onBindViewHolder calls Support.getCurrencySymbol() directly rather than reading this field.
     */
    String currencySymbol = Support.getCurrencySymbol();


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView product, order_date,qty,unit_price,totalamount;

        public MyViewHolder(View view) {
            super(view);
            product = view.findViewById(R.id.product);
            order_date = view.findViewById(R.id.date);
            totalamount = view.findViewById(R.id.total_amount);
            qty = view.findViewById(R.id.qty);
            unit_price = view.findViewById(R.id.unit_price);
        }
    }


    public OrderhistoryDetailsAdapter(Context mContext, ArrayList<OrderHistoryModel> itemlist) {
        this.mContext = mContext;
        this.itemlist = itemlist;
    }

    @Override
    public OrderhistoryDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orderhistory_detailscustom, parent, false);

        return new OrderhistoryDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderhistoryDetailsAdapter.MyViewHolder holder, int position) {
        final OrderHistoryModel item = itemlist.get(position);

        holder.product.setText(item.getItem_title());
        // The two reformatted dates are joined by " - ". For example, a from value that formats to
        // "01-02-2020" and a to value that formats to "05-02-2020" give "01-02-2020 - 05-02-2020".
        holder.order_date.setText(Support.parseDateToddMMyyyy(item.getFromdate())+" - "+Support.parseDateToddMMyyyy(item.getTodate()));
        holder.qty.setText(item.getQty());
        // The symbol is prefixed with no space, unlike the total on the list screen. For example,
        // a unit price of "40" shows as the symbol followed directly by "40".
        holder.unit_price.setText(Support.getCurrencySymbol()+item.getUnit_price());
        holder.totalamount.setText(Support.getCurrencySymbol()+item.getTotalamount());

    }

    @Override
    public int getItemCount() {
        // Follows the size of the list given to the constructor; an order code with no matching
        // rows gives zero items.
        return itemlist.size();
    }

}
