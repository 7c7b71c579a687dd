/*
 * Collects the database name, schema version, table names and CREATE TABLE statements that
 * DataBaseHandler executes to build the schema. Each CREATE string carries its table name as a
 * literal, so a name constant must stay equal to the name inside its statement for queries built
 * from the constant to reach the table. Apart from the integer primary keys and verified, every
 * column is declared text, so numbers and dates are stored and compared as strings.
 */
package uss.nandhafarm.Database;

public class Table_keys_fields {

    /**
     * Name of the database file; changing it makes the helper create a new empty database instead
     * of opening the existing one.
     */
    public static final String DATABASE_NAME = "myfoodbasket";
    /**
     * Raising this makes DataBaseHandler.onUpgrade drop and recreate every table on devices with
     * an older file; a value below the installed version makes opening fail with the helper's
     * downgrade error.
     */
    public static int DATABASE_VERSION = 14;

    /**
     * Table names passed as the tbname or tableName arguments of the generic DataBaseHandler
     * helpers.
     */
    public static String PRODUCTMASTER = "productmaster";
    public static String IMAGE = "images";
    public static String Relatedimages = "relatedimages";
    public static String CART = "cart";
    public static String CUSTOMER = "customer";
    public static String PAYMENT = "paymenthistory";
    public static String AGENT = "agenthistory";
    public static String CATEGORY = "category";
    public static String NEWARIVALS = "newarraivalsoffersreceommended";
    public static String WISHLIST = "wishlist";
    public static String SHIPPINGADDRESS = "shippingaddress";
    public static String SUBCATEGORY = "subcategory";
    public static String ORDER_HISTORY = "order_history";
    /**
     * orders and orderitems are linked only by the text column orderid, with one orders row and
     * any number of orderitems rows per order.
     */
    public static String Create_Myorders="create table orders(id integer primary key autoincrement, orderid text, order_date text, order_status text , name text,address text,shipping_charge text, memo text, total text)";
    public static String Create_OrderItems="create table orderitems(id integer primary key autoincrement, orderid text, item_title text, unit_price text , qty text,record_id text,picture text)";
    /**
     * order_history stores one row per ordered item and repeats order_code, order_date and
     * order_status on each row; DataBaseHandler.getOrderHistory groups on order_code to get one
     * row per order.
     */
    public static String Create_OrderHIstory="create table order_history(id integer primary key autoincrement, order_code text, order_date text, order_status text , item_title text, unit_price text, qty text,from_date text,to_date text, total_amount text)";
    /**
     * Prices, quantities and flags such as wishlist, latest and best_seller are text, so sorting
     * on amount in SQL puts 100 before 20 unless the column is cast.
     */
    static String CREATE_PRODUCT_MASTER = "create table productmaster"
            + "(id integer primary key autoincrement,pmainid text,psubid text, mainproductname text,"
            + "subproductname text,amount text,productdesc text, productcode text, "
            + "productqty text, packtype text, productimage text , wishlist text, "
            + "published text , latest text, promote_product text, actualprice text , isadded text, "
            + "vat text, product_weight text, weight_per_kg text,agent_price text ,"
            + "commission text , subcategory_id text, "
            + "subcategory_title text, subcategory_image text , best_seller text , date_required text,category_type text,half_litre_price text);";
    static String CREATE_SETTINGS = "create table settings"
            + "(id integer primary key autoincrement,offercode text,"
            + "discount text, tax text, deliverycharges text);";
    /**
     * images, relatedimages, newarraivalsoffersreceommended and wishlist all point at products
     * through a text productid column with no foreign key, so deleting a product leaves their rows
     * in place.
     */
    static String TableImages = "create table images"
            + "(id integer primary key autoincrement,productid text, image text, "
            + "imagesmall text, imagelarge text);";
    static String Tablenewarrivals = "create table newarraivalsoffersreceommended"
            + "(id integer primary key autoincrement,productid text, menutype text);";
    static String TablePayment = "create table paymenthistory"
            + "(id integer primary key autoincrement,orderid text, orderamount text, customer text, orderstatus text, customerstatus text, "
            + "commamount text, agentstatus text,customer_mobile text,orderdate text,codamount text);";
    static String TableAgent = "create table agenthistory"
            + "(id integer primary key autoincrement,orderid text, orderamount text, customer text, orderstatus text, customerstatus text, "
            + "commamount text, agentstatus text,customer_mobile text,orderdate text,codamount text , cancelled_dae text, returnstatus text);";
    static String Tablerelatedimages = "create table relatedimages"
            + "(id integer primary key autoincrement,productid text, images text);";
    static String TableCategory = "create table category"
            + "(id integer primary key autoincrement,catid text,  catname text,catimage text);";
    static String Tablewishlist = "create table wishlist"
            + "(id integer primary key autoincrement,customerid text, productid text);";
    /**
     * The cart key is cartid rather than id, so lookups or deletes by key on this table must use
     * cartid; cart and productmaster both carry a productcode column.
     */
    static String CREATE_CART = "create table cart"
            + "(cartid integer primary key autoincrement, pmainid text, psubid text, "
            + "product_name text,productcode text,product_quantity text, product_peramount text, product_totalamount text,imageurl text,vat text, "
            + "product_weight text, weight_per_kg text,agent_price text ,commission text,"
            + "calculated_price text, calculated_ship text, calculated_vat text,"
            + "calculated_total text, fromdate text, enddate text,date_required text "
            + ",sample text,category_type text,package text , ordertype text,bottle_fees text,orderdays text);";
    /**
     * verified is the only column declared boolean; SQLite gives that type numeric affinity and
     * has no boolean storage, so values are kept as 1 and 0.
     */
    static String CREATE_CUSTOMER_MASTER = "create table customer"
            + "(id integer primary key autoincrement,name text,mobileno text, "
            + "email text, addressarea text, city text, " + "pincode text , "
            + "state text,country text,password text , "
            + "shippingfirstname text, "
            + "shippinglastname text, "
            + "shippingaddress1 text, "
            + "shippingaddress2 text , "
            + "custfirstname text, "
            + "customerlastname text , verified boolean , custid text,dob text);";
    /**
     * The image column here is subcategory_picture, while productmaster copies subcategory data
     * into a column named subcategory_image.
     */
    static String CREATE_SUBCATEGORY = "create table subcategory"
            + "(id integer primary key autoincrement,category_id text," +
            " subcategory_id text,subcategory_title text, subcategory_picture text" +
            ");";
    static final String CREATE_ADDRESS_TBL = "create table shippingaddress (id integer primary key autoincrement,"
            + "username text, mobileno text ,pincode text,city text , state text ,"
            + "area text,address text,landmark text,alternatemobileno text ,"
            + "addressid text , addresstype text)";

}
