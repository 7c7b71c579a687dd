/*
 * Holds one delivery-history row as display-ready strings. The activity fills every field through
 * the constructor, passing "" for optional values the server left out and a date already
 * reformatted for display. The adapter reads the values back through the getters to fill one list
 * item.
 */
package uss.nandhafarm.deliveryhistory;

public class DeliveryHistoryModel {
    String  additonal_order,order_date,order_satus,stop_request,actual_qty, title,bottle_pending;

    public String getActual_qty() {
        return actual_qty;
    }

    public void setActual_qty(String actual_qty) {
        this.actual_qty = actual_qty;
    }

    public String getBottle_pending() {
        return bottle_pending;
    }

    public void setBottle_pending(String bottle_pending) {
        this.bottle_pending = bottle_pending;
    }

    /**
     * Argument order is additional order, date, status, stop request, actual quantity, title,
     * pending bottles; all are Strings, so two swapped arguments still compile and land in the
     * wrong fields.
     */
    public DeliveryHistoryModel(String additonal_order, String order_date, String order_satus, String stop_request, String actual_qty, String title, String bottle_pending) {

        this.additonal_order = additonal_order;
        this.order_date = order_date;
        this.order_satus = order_satus;
        this.stop_request = stop_request;
        this.actual_qty = actual_qty;
        this.title = title;
        this.bottle_pending = bottle_pending;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_satus() {
        return order_satus;
    }

    public void setOrder_satus(String order_satus) {
        this.order_satus = order_satus;
    }

    public String getAdditonal_order() {
        return additonal_order;
    }

    public void setAdditonal_order(String additonal_order) {
        this.additonal_order = additonal_order;
    }

    public String getStop_request() {
        return stop_request;
    }

    public void setStop_request(String stop_request) {
        this.stop_request = stop_request;
    }
}
