package uss.nandhafarm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;
import uss.nandhafarm.Harness;
import uss.nandhafarm.MainActivity;
import uss.nandhafarm.R;
import uss.nandhafarm.splashscreen.SplashActivity;
import uss.nandhafarm.utilities.AppController;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @BeforeClass
    public static void server() {
        Harness.startServer();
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
        Harness.waitFor(() -> button.getText().toString().equals("Verify"));
        assertFalse(mobile.isEnabled());
        assertEquals(View.VISIBLE, otp.getVisibility());

        otp.setText(ShopServer.lastSms(number).replaceAll("\\D", ""));
        button.performClick();
        // onCreate's SMS permission request is a started activity too (no component): wait for a screen
        Harness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(number, AppController.getInstance().getPrefManager().getvalue("mobile"));
        assertFalse(AppController.getInstance().getPrefManager().getvalue("id").isEmpty());

        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splashActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
