/*
 * Holds one item of a past order as nine strings; getRecords fills it from the order_history
 * columns and callers read it through getters, and nothing changes after construction.
 */
package uss.nandhafarm.orderhistory;

/**
 * One row of the order_history table: an item of an order.
 */
public class OrderHistoryModel {
    /**
     * All values stay text, amounts and dates included, so callers parse them where they need
     * numbers; the fields are package-private, so the same package can also read them directly.
     */
    String orderid, order_date, order_satus, item_title, qty, unit_price, fromdate, todate, totalamount;

    public OrderHistoryModel(String orderid, String order_date, String order_satus, String item_title, String qty,
                             String unit_price, String fromdate, String todate, String totalamount) {
        this.orderid = orderid;
        this.order_date = order_date;
        this.order_satus = order_satus;
        this.item_title = item_title;
        this.qty = qty;
        this.unit_price = unit_price;
        this.fromdate = fromdate;
        this.todate = todate;
        this.totalamount = totalamount;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_satus() {
        return order_satus;
    }

    public String getItem_title() {
        return item_title;
    }

    public String getQty() {
        return qty;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getTotalamount() {
        return totalamount;
    }
}
