/*
 * Turns rows of the product master, cart and order history tables into the lists the screens show.
 * Every reader fetches a cursor from the one DataBaseHandler that AppController keeps and walks it
 * with moveToNext. It builds one model per row by reading each column as text, then closes the
 * cursor before returning. Nothing is cached, so each call reads the table afresh, and an empty
 * table gives an empty list rather than null.
 */
package uss.nandhafarm.Database;

import android.database.Cursor;

import java.util.ArrayList;

import uss.nandhafarm.orderhistory.OrderHistoryModel;
import uss.nandhafarm.utilities.AppController;

/**
 * Reads the app's tables into the models the screens list.
 */
public class getRecords {

    /**
     * Goes through AppController on every call instead of holding a handler, so every reader
     * shares the application's single, lazily created handler.
     */
    private static DataBaseHandler db() {
        return AppController.getInstance().getDb();
    }

    /**
     * Looks the column up by name in the cursor's result and returns its value as a string; SQLite
     * gives numbers back as their text, and a NULL cell comes back as null.
     */
    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static ArrayList<Content> getProducts() {
        ArrayList<Content> products = new ArrayList<>();
        Cursor c = db().getall(Table_keys_fields.PRODUCTMASTER);
        while (c.moveToNext()) {
            // The constructor is positional: the order of these column reads must match Content's
            // parameter order, or values land in the wrong fields with no error raised.
            products.add(new Content(text(c, "id"), text(c, "pmainid"), text(c, "psubid"), text(c, "mainproductname"),
                    text(c, "subproductname"), text(c, "amount"), text(c, "productdesc"), text(c, "productcode"),
                    text(c, "productqty"), text(c, "packtype"), text(c, "productimage"), text(c, "wishlist"),
                    text(c, "published"), text(c, "latest"), text(c, "promote_product"), text(c, "actualprice"),
                    text(c, "isadded"), text(c, "vat"), text(c, "product_weight"), text(c, "weight_per_kg"),
                    text(c, "agent_price"), text(c, "commission"), text(c, "best_seller"), text(c, "date_required"),
                    text(c, "category_type"), text(c, "half_litre_price")));
        }
        // The list holds only plain strings, so it stays valid after the cursor is released here.
        c.close();
        return products;
    }

    // Cart rows: peramount is the unit price, amount the row total
    public static ArrayList<Content> CartList() {
        ArrayList<Content> cart = new ArrayList<>();
        Cursor c = db().getall(Table_keys_fields.CART);
        while (c.moveToNext()) {
            // The same positional rule holds here against the cart's own Content constructor; the
            // cart table's column names differ from the product master's, for example cartid and
            // product_name.
            cart.add(new Content(text(c, "cartid"), text(c, "pmainid"), text(c, "psubid"), text(c, "product_name"),
                    text(c, "productcode"), text(c, "product_quantity"), text(c, "product_totalamount"),
                    text(c, "product_peramount"), "", text(c, "imageurl"), text(c, "vat"), text(c, "product_weight"),
                    text(c, "weight_per_kg"), text(c, "agent_price"), text(c, "commission"), text(c, "calculated_price"),
                    text(c, "calculated_ship"), text(c, "calculated_vat"), text(c, "calculated_total"),
                    text(c, "date_required"), text(c, "fromdate"), text(c, "enddate"), text(c, "sample"),
                    text(c, "category_type"), text(c, "package"), text(c, "ordertype"), text(c, "bottle_fees"),
                    text(c, "orderdays")));
        }
        c.close();
        return cart;
    }

    /**
     * The order summary is exactly the cart's rows, read afresh on each call.
     */
    public static ArrayList<Content> Placeorderlist() {
        return CartList();
    }

    public static ArrayList<OrderHistoryModel> getOrderHistory() {
        return orderHistory(db().getOrderHistory());
    }

    /**
     * Asks for all columns of the order_history rows whose order_code matches, and maps them the
     * same way as the full history, so one order's items come back in one list.
     */
    public static ArrayList<OrderHistoryModel> getOrderHistorybyOrderID(String orderCode) {
        return orderHistory(db().getParticularcoulmn1(Table_keys_fields.ORDER_HISTORY, "*", "order_code", orderCode));
    }

    public static double getTotalamountbyOrderid(String orderCode) {
        // SQLite's total() adds the amounts but yields 0.0 rather than NULL when no row matches,
        // so an unknown code gives 0; items of 120 and 80 give 200.0.
        Cursor c = db().getParticularcoulmn1(Table_keys_fields.ORDER_HISTORY, "total(total_amount)", "order_code", orderCode);
        // The fallback covers a cursor that has no row at all.
        double total = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return total;
    }

    /**
     * Takes ownership of the cursor: it reads every row and closes it, so callers must not use
     * that cursor afterwards.
     */
    private static ArrayList<OrderHistoryModel> orderHistory(Cursor c) {
        ArrayList<OrderHistoryModel> orders = new ArrayList<>();
        while (c.moveToNext()) {
            // The order_status column feeds the model's order_satus field; the nine values are
            // positional, matching the constructor's parameter order.
            orders.add(new OrderHistoryModel(text(c, "order_code"), text(c, "order_date"), text(c, "order_status"),
                    text(c, "item_title"), text(c, "qty"), text(c, "unit_price"), text(c, "from_date"),
                    text(c, "to_date"), text(c, "total_amount")));
        }
        c.close();
        return orders;
    }
}
