/*
 * Renders each FeedbackModel as a chat-style row showing the formatted date, the comment text, and
 * a bubble background chosen by who wrote it. It keeps the list it is given by reference, so when
 * the owning activity clears or adds rows, getItemCount and onBindViewHolder see the change.
 */
package uss.nandhafarm.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uss.nandhafarm.R;
import uss.nandhafarm.utilities.Support;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {
    String currencySymbol = Support.getCurrencySymbol();
    private Context mContext;
    private ArrayList<FeedbackModel> feedbacklist = new ArrayList<>();

    public FeedbackAdapter(Context mContext, ArrayList<FeedbackModel> feedbacklist) {
        this.mContext = mContext;
        // Stores the caller's list itself rather than a copy, replacing the empty default list.
        this.feedbacklist = feedbacklist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_custom, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final FeedbackModel feedback = feedbacklist.get(position);
        // The raw date string from the server is passed to Support.parseDateToddMMyyyy for
        // display.
        holder.date.setText(Support.parseDateToddMMyyyy(feedback.getDate()));
        holder.comment.setText(feedback.getComment());
        // The match is exact and case-sensitive: only "Customer" gets the customer bubble, and any
        // other value, including "customer", gets the staff bubble.
        if (feedback.getRecord().equals("Customer")) {
            holder.frameLayout.setBackgroundResource(R.drawable.bg_msg_from);
        } else {
            holder.frameLayout.setBackgroundResource(R.drawable.bg_msg_from_staff);
        }
    }

    @Override
    public int getItemCount() {
        return feedbacklist.size();
    }

    /**
     * Caches the three child views found once per inflated row, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView date, comment;
        public FrameLayout frameLayout;

        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            comment = view.findViewById(R.id.txtMsgFrom);
            frameLayout = view.findViewById(R.id.frame);
        }
    }
}
