/*
 * Binds each OrderHistoryModel in the caller's list to an orderhistory_custom row showing the
 * order id, date, status and a total. The total is computed at bind time from the database by
 * getRecords.getTotalamountbyOrderid rather than taken from the model. The list is kept by
 * reference, so when OrderHistory clears it and calls notifyDataSetChanged, the view empties.
 */
package uss.nandhafarm.orderhistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.Database.getRecords;
import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Support;

public class OrderhistoryAdapter extends RecyclerView.Adapter<OrderhistoryAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The empty initial list is always replaced by the constructor's argument.
     */
    private ArrayList<OrderHistoryModel> orderlist = new ArrayList<>();
    /**
     * Set once when the adapter is built; onBindViewHolder calls Support.getCurrencySymbol() again
     * instead of reading this field.
     */
    String currencySymbol = Support.getCurrencySymbol();


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView orderid, order_date,totalamount,status;

        public MyViewHolder(View view) {
            super(view);
            orderid = view.findViewById(R.id.orderid);
            order_date = view.findViewById(R.id.date);
            totalamount = view.findViewById(R.id.total_amount);
            status = view.findViewById(R.id.status);
        }
    }


    public OrderhistoryAdapter(Context mContext, ArrayList<OrderHistoryModel> orderlist) {
        this.mContext = mContext;
        this.orderlist = orderlist;
    }

    @Override
    public OrderhistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orderhistory_custom, parent, false);

        return new OrderhistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrderhistoryAdapter.MyViewHolder holder, int position) {
        // position ranges from 0 to getItemCount() - 1 of the shared list.
        final OrderHistoryModel order = orderlist.get(position);

        holder.orderid.setText(order.getOrderid());
        holder.order_date.setText(order.getOrder_date());
        // A database lookup runs each time a row is bound. The text is the currency symbol, a
        // space, then the total as String.valueOf renders it.
        holder.totalamount.setText(Support.getCurrencySymbol()+" "+String.valueOf(getRecords.getTotalamountbyOrderid(order.getOrderid())));
        holder.status.setText(order.getOrder_satus());

    }

    @Override
    public int getItemCount() {
        // Follows the shared list's current size.
        return orderlist.size();
    }


}
