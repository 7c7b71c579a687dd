/*
 * Collects static helpers used across the screens, plus two instance methods, CartTotalCount and
 * InputStreamToString, that need a Support object. Cart figures come from the CART table through
 * AppController's shared handler, and network and image work goes through its Volley queue.
 * Dialogs and toasts need a screen's context. The date helpers convert between the display and
 * server patterns, creating a new SimpleDateFormat per call and using the device's time zone.
 */
package uss.nandhafarm.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import uss.nandhafarm.Database.Table_keys_fields;

/**
 * Helpers shared by the screens: messages and dialogs, the cart count and total, connectivity,
 * images and the date formats. Screens show dates as dd-MM-yyyy and the server takes yyyy-MM-dd.
 */
public class Support {

    /**
     * Both patterns are used for parsing as well as formatting, so text going in either direction
     * must follow them.
     */
    private static final String DISPLAY_DATE = "dd-MM-yyyy";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    public static String findVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string instead of passing the checked exception on to the caller.
            return "";
        }
    }

    public static int CartItemCount(Context context) {
        // The context argument is not used; the count comes from the shared handler's getcount on
        // the CART table.
        return AppController.getInstance().getDb().getcount(Table_keys_fields.CART);
    }

    public static void updateCount(TextView textView, int count) {
        textView.setText(String.valueOf(count));
    }

    public static void Messeage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void dialogManagerfromActivity(Activity activity, String title, String message) {
        Alert_Dialog(activity, title, message, "");
    }

    // An OK dialog; flag is not used
    public static void Alert_Dialog(Context context, String title, String message, String flag) {
        // The dialog needs an activity context for its window, and its OK button only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static String getCurrencySymbol() {
        return "\u20B9";
    }

    public static void setImageUsingInternet(Context context, final ImageView imageView, String url) {
        // Volley decodes the bitmap off the main thread and calls back on it, so the view is set
        // on the UI thread; the 0, 0 sizes ask for the image at full size, and RGB_565 uses two
        // bytes per pixel with no alpha.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the layout's placeholder stays
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    public static String currentdate() {
        // Formatted in the device's default time zone, in the same display pattern that
        // getTomorrowDate uses.
        return new SimpleDateFormat(DISPLAY_DATE).format(new Date());
    }

    public static String getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries the day over month and year ends, so the last day of a month yields the
        // first day of the next.
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat(DISPLAY_DATE).format(calendar.getTime());
    }

    // yyyy-MM-dd to dd-MM-yyyy; text that is not such a date comes back unchanged
    public static String parseDateToddMMyyyy(String date) {
        return convert(date, SERVER_DATE, DISPLAY_DATE);
    }

    // dd-MM-yyyy to yyyy-MM-dd
    public static String parseDateinYearMonthDate(String date) {
        return convert(date, DISPLAY_DATE, SERVER_DATE);
    }

    /**
     * Parses with one pattern and formats with the other. Text that does not parse throws
     * ParseException, and null throws NullPointerException; both return the input unchanged, so
     * null stays null.
     */
    private static String convert(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    // Whole days from the first dd-MM-yyyy date to the second; 0 when either does not parse
    public static int findDaysbetween2Dates(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DISPLAY_DATE);
            // Both dates parse to midnight, so subtracting gives the span in milliseconds; the
            // result is negative when to comes before from.
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            // Rounding instead of truncating absorbs clock changes: a 23-hour span is 82800000 ms,
            // or 0.958 days, which rounds to 1 instead of 0.
            return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            return 0;
        }
    }

    // True when the start date lies before the end date
    public static boolean CheckDates(String startDate, String endDate) {
        // Equal dates give 0 and a later start gives a negative count, so both return false; dates
        // that do not parse also give 0 and so return false.
        return findDaysbetween2Dates(startDate, endDate) > 0;
    }

    public static boolean isTimebefore4pm() {
        // Uses the device's local hour: hours 0 to 15 return true, and from 16:00 on it returns
        // false.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 16;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // Accepts a null dialog and one already dismissed, so callers can call it on every path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static int generatePIN() {
        // nextInt(9000) gives 0 to 8999, so the PIN is always a four-digit number from 1000 to
        // 9999.
        return 1000 + new Random().nextInt(9000);
    }

    // The sum of the cart rows' totals
    public String CartTotalCount(Context context) {
        double total = 0;
        Cursor cursor = AppController.getInstance().getDb().getall(Table_keys_fields.CART);
        while (cursor.moveToNext()) {
            // Each row's product_totalamount must parse as a double, or parseDouble throws; rows
            // of 40.0 and 25.5 give "65.5", and an empty cart gives "0.0".
            total += Double.parseDouble(cursor.getString(cursor.getColumnIndex("product_totalamount")));
        }
        cursor.close();
        return String.valueOf(total);
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and decodes only once at the end, so a
     * multi-byte character split across two chunks stays intact; the stream is not closed here.
     */
    public String InputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
