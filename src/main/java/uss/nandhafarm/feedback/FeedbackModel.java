/*
 * Holds one feedback message (its id, raw date text, author type and comment) and a comparator
 * that orders messages by id.
 */
package uss.nandhafarm.feedback;

import java.util.Comparator;

public class FeedbackModel {
    String date;
    String record;
    String comment;
    int customer_feedback_id;

    /**
     * Package-private, so instances are built only within the feedback package, as Feedback does
     * while parsing the server array.
     */
    FeedbackModel(int customer_feedback_id, String date, String record, String comment) {
        this.date = date;
        this.record = record;
        this.comment = comment;
        this.customer_feedback_id = customer_feedback_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getComment() {
        return comment;
    }

    public int getCustomer_feedback_id() {
        return customer_feedback_id;
    }

    public void setCustomer_feedback_id(int customer_feedback_id) {
        this.customer_feedback_id = customer_feedback_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * A single stateless instance shared by every sort, ordering ascending by id. For ids 7 and 3
     * it returns 7 - 3 = 4, which is positive, so 3 sorts first.
     */
    public static Comparator<FeedbackModel> byFeedbackId = new Comparator<FeedbackModel>() {

        @Override
        public int compare(FeedbackModel s1, FeedbackModel s2) {

            int id1 = s1.getCustomer_feedback_id();
            int id2 = s2.getCustomer_feedback_id();

        /*For ascending order*/
            return id1 - id2;
        }
    };

    @Override
    public String toString() {
        // The date is left out of this text form.
        return "[ customer_feedback_id=" + customer_feedback_id + ", comment=" + comment + ", record=" + record + "]";
    }
}
