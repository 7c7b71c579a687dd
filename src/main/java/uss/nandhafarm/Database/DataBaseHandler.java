/*
 * Wraps the app's SQLite database in an SQLiteOpenHelper. onCreate builds the tables from the
 * schema strings in Table_keys_fields, plus an inline shipping address table, and onUpgrade drops
 * them all and calls onCreate again. The other methods are generic helpers that take table and
 * column names as strings and build SQL around them, binding only the compared value. Write
 * helpers that call close() end the helper's shared connection. Query helpers return a live Cursor
 * that the caller must read and close.
 */
package uss.nandhafarm.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHandler extends SQLiteOpenHelper {
	private Table_keys_fields keyfields = new Table_keys_fields();
	Context context1;
	private static final String DATABASE_ALTER_AGENT_HISTORY = "ALTER TABLE "
			+ Table_keys_fields.AGENT + " ADD COLUMN cancelled_date text;";
	private static final String DATABASE_ALTER_USER = "ALTER TABLE "
			+ Table_keys_fields.CUSTOMER + " ADD COLUMN dob text;";
	Context context;
	private static DataBaseHandler mInstance = null;

	/**
	 * Passes the database name and schema version to the helper, and the null argument selects the
	 * default cursor factory. Nothing is opened here: the file is created or upgraded on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DataBaseHandler(Context context) {
		super(context, Table_keys_fields.DATABASE_NAME, null,
				Table_keys_fields.DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The helper runs this when the database file is first created, and onUpgrade calls it
		// again after its drops, so any table added here also needs a drop there or the second run
		// fails because the table already exists.
		db.execSQL(Table_keys_fields.CREATE_PRODUCT_MASTER);
		db.execSQL(Table_keys_fields.CREATE_CART);
		db.execSQL(Table_keys_fields.CREATE_CUSTOMER_MASTER);
		db.execSQL(Table_keys_fields.TableImages);
		db.execSQL(Table_keys_fields.TableCategory);
		db.execSQL(Table_keys_fields.Tablenewarrivals);
		db.execSQL(Table_keys_fields.Tablerelatedimages);
		db.execSQL(Table_keys_fields.Tablewishlist);
		// This table comes from an inline statement rather than a Table_keys_fields constant, so a
		// column change must be made here; the drop in onUpgrade names it by the same literal.
		db.execSQL("create table shippingaddress (id integer primary key autoincrement,"
				+ "username text, mobileno text ,pincode text,city text , state text ,"
				+ "area text,address text,landmark text,alternatemobileno text ,"
				+ "addressid text , addresstype text)");
		db.execSQL(Table_keys_fields.CREATE_SUBCATEGORY);
		db.execSQL(Table_keys_fields.Create_Myorders);
		db.execSQL(Table_keys_fields.Create_OrderItems);
		db.execSQL(Table_keys_fields.Create_OrderHIstory);

	}

	// Drops every table and recreates the schema from scratch
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Triggered when Table_keys_fields.DATABASE_VERSION is higher than the version stored in
		// the file, for example 13 stored against 14; every cart, customer and order row on the
		// device is lost, so each version bump wipes local data.
		System.out.println("On upgrade SQLITE oldversion =" + oldVersion
				+ "new version=" + newVersion);
		// The drop names are literals and must match the names in the create statements exactly,
		// otherwise the onCreate call below hits a table that still exists.
		db.execSQL("drop table if exists productmaster");
		db.execSQL("drop table if exists cart");
		db.execSQL("drop table if exists customer");
		db.execSQL("drop table if exists images");
		db.execSQL("drop table if exists category");
		db.execSQL("drop table if exists newarraivalsoffersreceommended");
		db.execSQL("drop table if exists relatedimages");
		db.execSQL("drop table if exists wishlist");
		db.execSQL(" drop table if exists shippingaddress");
		db.execSQL(" drop table if exists subcategory");

		db.execSQL(" drop table if exists orders");
		db.execSQL(" drop table if exists orderitems");
		db.execSQL(" drop table if exists order_history");
		onCreate(db);

	}

	public void insertDetail(String tbname, ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();
		// A failed insert returns -1 instead of throwing, and this method discards that result, so
		// callers that need to know use insertDetailWithInsertedID.
		db.insert(tbname, null, cv);
		db.close();// Closing database connection

	}

	public long insertDetailWithInsertedID(String tbname, ContentValues cv) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the new rowid, which for tables keyed by an integer primary key autoincrement
		// equals the id (or cartid) value, or -1 if the insert failed.
		long inseretdID = db.insert(tbname, null, cv);
		db.close();// Closing database connection
		return inseretdID;

	}

	public int Update_status(String TableName, String coloumname,
			ContentValues cv, String name) {

		System.out.println("status:::" + TableName + ":::" + coloumname + "::"
				+ name);
		SQLiteDatabase db = this.getWritableDatabase();
		// Applies cv to every row whose column equals name and returns how many rows changed, 0
		// when none match; String.valueOf turns a null name into the text "null", which then only
		// matches rows holding that literal.
		return db.update(TableName, cv, coloumname + " = ?",
				new String[] { String.valueOf(name) });

	}

	public int Update_action(String TableName, String coloumname, String name) {

		System.out.println("Function action");
		SQLiteDatabase db = this.getWritableDatabase();
		// Writes the text edit into the action column of each matching row, so the table passed in
		// needs an action column or the update throws an SQLiteException.
		ContentValues cv = new ContentValues();
		cv.put("action", "edit");
		return db.update(TableName, cv, coloumname + " = ?",
				new String[] { String.valueOf(name) });

	}

	public Cursor getParticularcoulmn1(String tableName, String fieldname,
			String condiionfield, String value) {
		// Table and column names are concatenated into the SQL and only value is bound, so the
		// names must be valid identifiers; the cursor holds just the requested column, at index 0.
		String selectQuery = "select " + fieldname + " from " + tableName
				+ " where " + condiionfield + " = ?";
		System.out.println("query getParticularcoulmn1 " + selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(selectQuery, new String[] { value });
	}

	public Cursor getparticularID_values(String tablename, String condition,
			String value) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "select * from tenantinfo where id= " + value;

		System.out.println("QUERY::" + selectQuery);

		return db.rawQuery(selectQuery, null);
	}

	public Cursor getall(String tablename) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + tablename;
		return db.rawQuery(selectQuery, null);
	}

	public Cursor getcustom(String str) {

		SQLiteDatabase db = this.getReadableDatabase();
		// Runs the given text as a complete query with no bound arguments.
		return db.rawQuery(str, null);
	}

	// Empties the table and resets its autoincrement counter
	public void del_DBTable(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes all rows; deleting the sqlite_sequence entry next makes the
		// following insert start again at id 1 instead of continuing from the old maximum.
		db.delete(tableName, null, null);
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '"
				+ tableName + "'");
		db.close();// Closing database connection
	}

	public int update_table(String TableName, ContentValues cv,
			String columname, String value) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Same update as Update_status, but value is bound as given and the connection is closed
		// before the changed-row count is returned.
		int updated = db.update(TableName, cv, columname + " = ?",
				new String[] { value });
		db.close(); // Closing database connection
		return updated;

	}

	public int getcount(String tableName) {

		// Counts by loading every row into a cursor and reading getCount, so the cost grows with
		// table size; an empty table gives 0.
		String selectQuery = "select * from " + tableName;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;

	}

	public Cursor getParticularProduct(String TableName, String Columnname,
			String value) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery("SELECT * FROM cart where productcode=?",
				new String[] { value });

	}

	public void deletebyid(String DB_NAME, String condition, String value) {
		System.out.println("delet id == " + value);
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row whose condition column equals the bound value and leaves the
		// connection open.
		db.execSQL("delete from " + DB_NAME + " where " + condition + "=?",
				new Object[] { value });
	}


	public String getParticularVal(String tableName, String fieldname,
			String condiionfield, String value) {

		// Returns column 0 of the first matching row, ignoring any further matches, or an empty
		// string when nothing matches; a stored NULL comes back from getString as null, not as an
		// empty string.
		String selectQuery = "select " + fieldname + " from " + tableName
				+ " where " + condiionfield + " = ?";
		System.out.println("query = " + selectQuery);
		Cursor c;

		SQLiteDatabase db = this.getReadableDatabase();
		c = db.rawQuery(selectQuery, new String[] { value });
		int rcount = c.getCount();
		int colcount = c.getColumnCount();
		System.out.println("rowsize = " + rcount + " : colcount = " + colcount);
		if (c.moveToFirst() && !c.isAfterLast()) {
			String s = c.getString(0);
			c.close();
			return s;
		} else {
			c.close();
			return "";
		}

	}


	public void closeDB() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();
	}

	public Cursor getResutltbetween2Dates(String TB_NAME, String Colname,
			String smallerDate, String largerDate) {

		SQLiteDatabase db = this.getReadableDatabase();
		// BETWEEN includes both ends, and because the date columns are declared text it compares
		// strings character by character, so stored dates must be in a year-month-day format for
		// text order to follow time order.
		String selectQuery = "SELECT * FROM " + TB_NAME + " WHERE "
				+ Colname + " BETWEEN ?  AND ?" ;

		return db.rawQuery(selectQuery, new String[] { smallerDate,
				largerDate });

	}

	// One row per order code, newest first
	public Cursor getOrderHistory() {
		SQLiteDatabase db = this.getReadableDatabase();

		// Grouping by order_code collapses the per-item rows of order_history to one row per
		// order, and item_title, qty and unit_price then come from an arbitrary item of that
		// order. order_code is text, so the descending sort compares characters: code 9 is listed
		// before code 10.
		return db.query(true, Table_keys_fields.ORDER_HISTORY, new String[] {
				"order_code", "order_date", "order_status", "item_title","qty","unit_price",
				"from_date", "to_date","total_amount" }, null, null, "order_code",
				null, "order_code DESC", null);
	}

}
