package uss.nandhafarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.URL;

/**
 * What the tests share: the stand-in server, a bounded wait on the main looper (where Volley
 * answers), and a signed-in customer for screens that need one.
 */
public final class Harness {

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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String newMobile() {
        return "9" + String.format("%09d", NEXT_MOBILE.incrementAndGet());
    }

    /** Signs a new customer up at the server by OTP and stores the session as the app does. */
    public static String signIn() throws Exception {
        String mobile = newMobile();
        request(URL.signin + mobile, null);
        String otp = ShopServer.lastSms(mobile).replaceAll("\\D", "");
        String id = new JSONObject(request(URL.Verify_OTP + "mobile=" + mobile + "&otp=" + otp, null)).optString("id");
        AppController.getInstance().getPrefManager().StoreUserProfile("id", id);
        AppController.getInstance().getPrefManager().StoreUserProfile("mobile", mobile);
        return id;
    }

    /** A GET, or a form POST when form is given, straight to the server. */
    public static String request(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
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

    public static String dialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
