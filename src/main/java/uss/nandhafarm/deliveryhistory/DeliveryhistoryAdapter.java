/*
 * Binds DeliveryHistoryModel rows to delivery_custom list items in a RecyclerView. It keeps the
 * caller's list reference rather than a copy, so the activity changes rows by editing that list
 * and calling notifyDataSetChanged. getItemCount and onBindViewHolder read the list at the moment
 * they run. Each view holder looks up its text views once, and binding copies the model's strings
 * into them.
 */
package uss.nandhafarm.deliveryhistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Support;

public class DeliveryhistoryAdapter extends RecyclerView.Adapter<DeliveryhistoryAdapter.MyViewHolder> {
    String currencySymbol="";
    /**
     * This initial empty list is replaced in the constructor by the caller's list.
     */
    private ArrayList<DeliveryHistoryModel> deliverylist = new ArrayList<>();
    private Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView additional_order,pending_bottle;
        public TextView order_date,status,stoprequst,actual_qty,product;

        /**
         * Lookups happen once per inflated item; recycled holders reuse these references on later
         * binds.
         */
        public MyViewHolder(View view) {
            super(view);
            additional_order= (TextView) view.findViewById(R.id.additionalqty);
            order_date =(TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.status);
            stoprequst = (TextView) view.findViewById(R.id.stoprequst);
            actual_qty=(TextView)view.findViewById(R.id.actual_qty);
            product = (TextView)view.findViewById(R.id.product);

        }
    }
    public DeliveryhistoryAdapter(Context mContext, ArrayList<DeliveryHistoryModel> deliverylist) {
        currencySymbol= Support.getCurrencySymbol();
        this.mContext = mContext;
        this.deliverylist = deliverylist;
    }
    @Override
    public DeliveryhistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout's parameters are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_custom, parent, false);
        return new DeliveryhistoryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DeliveryhistoryAdapter.MyViewHolder holder, int position) {
        // Reads the shared list at bind time, so a row changed in the activity's list shows its
        // new values once the adapter is notified.
        final DeliveryHistoryModel model = deliverylist.get(position);
        holder.additional_order.setText(model.getAdditonal_order());
        holder.stoprequst.setText(model.getStop_request());
        holder.order_date.setText(model.getOrder_date());
        holder.status.setText(model.getOrder_satus());
        holder.actual_qty.setText(model.getActual_qty());
        holder.product.setText(model.getTitle());

    }

    @Override
    public int getItemCount() {
        return deliverylist.size();
    }
}
