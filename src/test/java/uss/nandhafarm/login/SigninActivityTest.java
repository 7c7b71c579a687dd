/*
 * Covers the OTP sign-in screen and the splash hand-off under Robolectric, with SMS permissions
 * granted before every test. A new number gets a code from the server, whose text the test reads
 * back to verify; success stores the mobile and id and starts the splash screen, which starts the
 * home screen after a delay. A stored session skips the form entirely. The other tests check the
 * local mobile checks, the offline alert, a number the server refuses and a wrong code, each
 * leaving the user on the form with no stored id.
 */
package uss.nandhafarm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.splashscreen.SplashActivity;
import uss.nandhafarm.utilities.AppController;
import uss.nandhafarm.utilities.Config;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
    }

    @Before
    public void smsPermissionsGranted() {
        // Granted before each activity is built, so every test starts with the SMS permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
    }

    @Test
    public void otpFromTheServerSignsInAndOpensTheHomeScreen() {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.signin_username);
        EditText otp = activity.findViewById(R.id.signin_otp);
        Button button = activity.findViewById(R.id.loginbtn);
        String number = Harness.newMobile();

        mobile.setText(number);
        button.performClick();
        // The button label changes to "Verify" only after the server has answered the OTP request,
        // so this marks the end of step one.
        Harness.waitFor(() -> button.getText().toString().equals("Verify"));
        assertFalse(mobile.isEnabled());
        assertEquals(View.VISIBLE, otp.getVisibility());

        // The server keeps the last SMS sent to each number; removing every non-digit leaves just
        // the code.
        otp.setText(ShopServer.lastSms(number).replaceAll("\\D", ""));
        button.performClick();
        // Starting the next screen happens after the verify request returns, so the test polls for
        // the started intent.
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(number, AppController.getInstance().getPrefManager().getvalue("mobile"));
        // A non-empty stored id is the session that returningUserGoesStraightOnToTheHomeScreen
        // relies on.
        assertFalse(AppController.getInstance().getPrefManager().getvalue("id").isEmpty());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The splash screen moves on only after a delay; idling the main looper for two seconds
        // lets that delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserGoesStraightOnToTheHomeScreen() throws Exception {
        Harness.signIn();
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        // With a stored session, setup alone starts the splash screen and finishes the sign-in
        // screen, with no click needed.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileNumberIsCheckedInOrderBeforeAnyRequest() {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.signin_username);
        Button button = activity.findViewById(R.id.loginbtn);

        // Empty input, then nine digits: each refusal is a toast raised before any request is
        // sent.
        button.performClick();
        assertEquals("Please Mobile Number", Harness.toast());
        mobile.setText("987654321");
        button.performClick();
        assertEquals("Please Valid Mobile Number", Harness.toast());

        // Offline, a well-formed ten-digit number reaches the network check, which alerts and
        // resets the form: label back to "Get OTP" and the field enabled.
        Harness.offline(activity);
        mobile.setText(Harness.newMobile());
        button.performClick();
        assertEquals(Config.Nointernet, Harness.dialogMessage());
        assertEquals("Get OTP", button.getText().toString());
        assertTrue(mobile.isEnabled());
    }

    @Test
    public void refusedNumberAndWrongCodeKeepTheUserOnTheScreen() {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        EditText mobile = activity.findViewById(R.id.signin_username);
        EditText otp = activity.findViewById(R.id.signin_otp);
        Button button = activity.findViewById(R.id.loginbtn);

        // The phone keypad allows a dash; the server refuses such a number and the app shows its answer.
        mobile.setText("98765-4321");
        button.performClick();
        Harness.waitFor(() -> Harness.dialogMessage() != null);
        // This dialog text is the server's own answer, shown as it is.
        assertEquals("Invalid Mobile Number", Harness.dialogMessage());
        assertEquals("Get OTP", button.getText().toString());

        String number = Harness.newMobile();
        mobile.setText(number);
        button.performClick();
        Harness.waitFor(() -> button.getText().toString().equals("Verify"));
        // Setting the code leaves the mobile field locked, so the verify click goes out for the
        // number just requested.
        otp.setText("0000"); // codes run from 1000 to 9999
        button.performClick();
        Harness.waitFor(() -> "Please Enter correct OTP".equals(Harness.dialogMessage()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed verify stores no id, so a later launch would not count as a returning user.
        assertFalse(AppController.getInstance().getPrefManager().pref.contains("id"));
    }
}
