/*
 * Supports Robolectric tests that run the app against a local shop server and short-lived HTTP
 * endpoints. Volley's responses land on the paused main looper, so waitFor idles it in a loop
 * until a condition holds. waitForRequests uses waitFor to drain the app's queue between tests.
 * signIn and request talk to the server directly over HttpURLConnection, while the remaining
 * helpers drive screens: reading and typing text, picking dates, pressing save or submit and
 * finding list rows. Failures surface as an AssertionError so that they fail the calling test.
 */
package uss.nandhafarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import uss.nandhafarm.products.ProductDetails;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.URL;

/**
 * What the tests share: the stand-in server, a bounded wait on the main looper (where Volley
 * answers), and a signed-in customer for screens that need one.
 */
public final class Harness {

    /**
     * Seeded from the clock modulo 1000000, so each run starts counting from a different value
     * below a million; the atomic counter keeps the numbers distinct within a run.
     */
    private static final AtomicInteger NEXT_MOBILE = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    private Harness() {
    }

    public static void startServer() {
        ShopServer.start();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every message already posted to the main looper, which is where Volley
            // posts its answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // The pause gives Volley's network threads and the server time to produce the next
                // answer before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String newMobile() {
        // Pads the counter to nine digits after a leading 9: a counter value of 123457 gives
        // 9000123457, ten digits in all.
        return "9" + String.format("%09d", NEXT_MOBILE.incrementAndGet());
    }

    /** Signs a new customer up at the server by OTP and stores the session as the app does. */
    public static String signIn() throws Exception {
        String mobile = newMobile();
        request(URL.signin + mobile, null);
        // Takes the text the server reports as last sent to this mobile and keeps only its digits
        // as the OTP.
        String otp = ShopServer.lastSms(mobile).replaceAll("\\D", "");
        // If the answer has no id field, optString reads it as an empty string.
        String id = new JSONObject(request(URL.Verify_OTP + "mobile=" + mobile + "&otp=" + otp, null)).optString("id");
        // Storing id and mobile under the keys the app reads makes later screens behave as if the
        // customer were signed in.
        AppController.getInstance().getPrefManager().StoreUserProfile("id", id);
        AppController.getInstance().getPrefManager().StoreUserProfile("mobile", mobile);
        return id;
    }

    /** A GET, or a form POST when form is given, straight to the server. */
    public static String request(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // Asking for output turns the request into a POST; without a form it stays a GET.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A status that is not a success makes getInputStream throw, and the catch below turns
            // that into an AssertionError.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null until some alert has been shown; String.valueOf turns the alert's message into
     * a String.
     */
    public static String dialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The base URL of a server here that answers every request with this body, or of a closed port when body is null. */
    public static String answering(String body) throws Exception {
        if (body == null) {
            // The socket takes a free port and releases it when the method returns, so the URL
            // points at a port that nothing is listening on at that moment.
            try (ServerSocket closed = new ServerSocket(0)) {
                return "http://localhost:" + closed.getLocalPort() + "/";
            }
        }
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The root context matches every path, so any URL under the base gets status 200 with the
        // same body.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Opens the screen and returns the message of the first alert it shows. */
    public static String alertOf(Class<? extends Activity> screen) {
        // setup takes the activity through create, start and resume, so any request it makes on
        // opening is already queued by the time waiting starts.
        Robolectric.buildActivity(screen).setup();
        waitFor(() -> dialogMessage() != null);
        return dialogMessage();
    }

    /** Waits until the app's Volley queue has no request in flight, so no answer lands in the next test. */
    public static void waitForRequests() throws Exception {
        // The field is private, so reflection reads the queue that AppController created; Volley
        // keeps each request in mCurrentRequests until it finishes or is cancelled.
        Field queueField = AppController.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(AppController.getInstance());
        Field current = queue.getClass().getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Collection<?> requests = (Collection<?>) current.get(queue);
        waitFor(() -> {
            // Volley locks this set while adding and removing requests, so checking it under the
            // same lock avoids reading it in the middle of a change.
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Today plus offset days, as dd-MM-yyyy. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** Clicks the date field, sets the DatePickerDialog it opens to today plus offset days, presses OK and idles the main looper. */
    public static void pickDate(View field, int offset) {
        field.performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar's month is zero-based, like the DatePicker's, so the values pass through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the date to the field's listener before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the activity's TextView (or EditText) with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the text of the activity's EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Walks the address fields from door number to state, checking that save asks for each in turn; pincode is the valid one typed. */
    public static void fillAddress(Activity activity, String pincode) {
        // Each save made while the next field is still empty must show that field's toast, which
        // checks the order in which the form validates its fields.
        save(activity, "Please Enter Door No");
        type(activity, R.id.doorno, "12");
        save(activity, "Please Enter Street Name");
        type(activity, R.id.street, "Main St");
        save(activity, "Please Enter Area Name");
        type(activity, R.id.area, "Gandhipuram");
        save(activity, "Please Enter City");
        type(activity, R.id.city, "Coimbatore");
        // A five-digit pincode is typed first so that the pincode check runs before the valid
        // pincode is entered.
        type(activity, R.id.pincode, "64100");
        save(activity, "Please Enter valid pincode");
        type(activity, R.id.pincode, pincode);
        save(activity, "Please Enter State");
        // Nothing presses save after the state is typed; the caller does that once all fields are
        // valid.
        type(activity, R.id.state, "Tamil Nadu");
    }

    /** Takes the app's network away, as the screens' connectivity check sees it. */
    public static void offline(Context context) {
        // With no active network info, Support.isConnected returns false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lays the list out and returns the view of its row at this position. */
    public static View row(RecyclerView list, int position) {
        // A fixed size lays out enough rows for findViewHolderForAdapterPosition to find them; a
        // position outside the laid-out area gives null.
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with this id in the list's row at this position. */
    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Presses the form's save button (R.id.saveprofile) and checks the toast it shows. */
    public static void save(Activity activity, String message) {
        activity.findViewById(R.id.saveprofile).performClick();
        assertEquals(message, toast());
    }

    /** Presses the submit button (R.id.btn_stopdelivery) and returns the latest toast. */
    public static String submitToast(Activity activity) {
        activity.findViewById(R.id.btn_stopdelivery).performClick();
        // Returns whatever toast is latest, which is an earlier one if this press shows none.
        return toast();
    }

    /** Waits for the row of the activity's product list (R.id.listview_products) that shows this name. */
    public static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.listview_products);
        View[] row = new View[1];
        waitFor(() -> {
            // Only attached children are searched, and when several rows show the name, the last
            // match wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                View label = list.getChildAt(i).findViewById(R.id.business_name);
                if (label != null && ((TextView) label).getText().toString().equals(name)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Clicks a view of the product's row in the home screen's list and opens the ProductDetails it starts. */
    public static ProductDetails openProduct(MainActivity main, String name, int view) {
        row(main, name).findViewById(view).performClick();
        // Replays the intent that the click started into a new ProductDetails, which is built and
        // set up so that its screen is ready to use.
        return Robolectric.buildActivity(ProductDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
